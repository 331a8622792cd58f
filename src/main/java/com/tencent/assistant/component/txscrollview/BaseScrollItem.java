/*
 * Abstract generic base over a View type that passes null to the HttpClientHolder constructor. Its
 * nested table holds five consecutive kind constants, 1 to 5, and hands them out only as an array
 * copy.
 */
package com.tencent.assistant.component.txscrollview;

import android.view.View;

public abstract class BaseScrollItem<T extends View> extends HttpClientHolder<T> 
{
	
	protected BaseScrollItem() {
		super(null);
	}
	
	public static final class ScrollConstants 
	{
		public static final int KIND_1 = 1;
		private static int KIND_2 = KIND_1 + 1;
		private static int KIND_3 = KIND_2 + 1;
		public static final int KIND_4 = KIND_3 + 1;
		public static final int KIND_5 = KIND_4 + 1;

		/** 这里的值需要与上面常量值保持一致 */
		private static final int KINDS[] = 
		{ KIND_1, KIND_2, KIND_3,KIND_4, KIND_5 };

		protected ScrollConstants() {}
		
		/**
		 * Returns a clone, so a caller editing the result cannot change KINDS. With the current
		 * initializers the result is {1, 2, 3, 4, 5}.
		 */
		public static int[] copyKinds()
		{
			return KINDS.clone();
		}
	}
}
