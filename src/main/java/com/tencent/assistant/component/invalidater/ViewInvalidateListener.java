/*
 * Declares no methods; TxExpandableScrollView only stores an instance of it through
 * setRefreshListViewListener.
 */
package com.tencent.assistant.component.invalidater;

public interface ViewInvalidateListener
{
    
}
