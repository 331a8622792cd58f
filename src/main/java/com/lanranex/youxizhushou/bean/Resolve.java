/*
 * Resolve carries one app entry (package, names, icons, size, version) together with its download
 * progress, and moves between Android components as a Parcelable. Only Pid, status, downloadSize,
 * downloadPercent and totalSize have ORMLite column annotations, with Pid as the id column.
 * Identity rests on Pid alone: equals compares it, and copy merges another entry only when this
 * one has no Pid yet or the same Pid.
 */
package com.lanranex.youxizhushou.bean;

import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class Resolve implements Parcelable {

	public String PackageName;// 应用包名
	public String Img;// 图标
	public String PName;// 应用名称
	@DatabaseField(id = true, columnName = "Pid")
	public String Pid;// 唯一标识
	public String Downcount;// 下载次数
	public String Proicon;// logo
	public String FileSize;// 应用大小
	public String Description;
	public long parentSize;
	public String Version ;// 版本
	public int VersionCode;// 版本ID

	@DatabaseField(columnName = "status")
	public int status = -1;
	@DatabaseField(columnName = "downloadSize")
	public long downloadSize;
	@DatabaseField(columnName = "downloadPercent")
	public int downloadPercent;
	public String downTime;
	@DatabaseField(columnName = "totalSize")
	public long totalSize = -1;
	public String ItemName;
	public int ItemId;
	public int XingJi;
	public String logo;

	/**
	 * Pid is still null here, so copy always takes every field it copies from resolve.
	 */
	public Resolve(Resolve resolve) {
		copy(resolve);
	}

	public Resolve() {

	}

	/**
	 * Neither parcelled nor copied, so an entry rebuilt from a Parcel or made by copy has info
	 * null; toString is the only other reader.
	 */
	private ResolveInfo info;

	public Resolve(ResolveInfo info) {
		ActivityInfo info1 = info.activityInfo;
		String packageName = info1.packageName;
		// Package and activity class names are joined with no separator, e.g. "com.a" and
		// "com.a.Main" give "com.a.com.a.Main".
		this.PackageName = packageName + info1.name;
		this.info = info;
	}

	public void setInfo(ResolveInfo info) {
		ActivityInfo info1 = info.activityInfo;
		String packageName = info1.packageName;
		this.PackageName = packageName + info1.name;
		this.info = info;
	}

	public void copy(Resolve baseItem) {
		// baseItem must not be null. When both Pids are set and differ, the call changes nothing.
		// Downcount, Version, VersionCode, status and info are not copied in either case.
		if (Pid == null || Pid.equals(baseItem.Pid)) {
			this.PackageName = baseItem.PackageName;
			this.Img = baseItem.Img;
			this.PName = baseItem.PName;
			this.Pid = baseItem.Pid;
			this.Proicon = baseItem.Proicon;
			this.FileSize = baseItem.FileSize;
			this.Description = baseItem.Description;
			this.parentSize = baseItem.parentSize;
			this.downloadSize = baseItem.downloadSize;
			this.downloadPercent = baseItem.downloadPercent;
			this.downTime = baseItem.downTime;
			this.totalSize = baseItem.totalSize;
			this.ItemName = baseItem.ItemName;
			this.ItemId = baseItem.ItemId;
			this.XingJi = baseItem.XingJi;
			this.logo = baseItem.logo;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in the Parcel constructor exactly; any
		// field added must go at the same position in both.
		dest.writeString(this.PackageName);
		dest.writeString(this.Img);
		dest.writeString(this.PName);
		dest.writeString(this.Pid);
		dest.writeString(this.Downcount);
		dest.writeString(this.Proicon);
		dest.writeString(this.FileSize);
		dest.writeString(this.Description);
		dest.writeLong(this.parentSize);
		dest.writeString(this.Version);
		dest.writeInt(this.VersionCode);
		dest.writeInt(this.status);
		dest.writeLong(this.downloadSize);
		dest.writeInt(this.downloadPercent);
		dest.writeString(this.downTime);
		dest.writeLong(this.totalSize);
		dest.writeString(this.ItemName);
		dest.writeInt(this.ItemId);
		dest.writeInt(this.XingJi);
		dest.writeString(this.logo);
	}

	/**
	 * Reads fields in the same order writeToParcel wrote them, so each value lands in the field it
	 * came from.
	 */
	public Resolve(Parcel in) {
		this.PackageName = in.readString();
		this.Img = in.readString();
		this.PName = in.readString();
		this.Pid = in.readString();
		this.Downcount = in.readString();
		this.Proicon = in.readString();
		this.FileSize = in.readString();
		this.Description = in.readString();
		this.parentSize = in.readLong();
		this.Version = in.readString();
		this.VersionCode = in.readInt();
		this.status = in.readInt();
		this.downloadSize = in.readLong();
		this.downloadPercent = in.readInt();
		this.downTime = in.readString();
		this.totalSize = in.readLong();
		this.ItemName = in.readString();
		this.ItemId = in.readInt();
		this.XingJi = in.readInt();
		this.logo = in.readString();
	}

	/**
	 * Android looks up this static CREATOR field to rebuild Resolve objects and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<Resolve> CREATOR = new Creator<Resolve>() {

		@Override
		public Resolve[] newArray(int size) {
			return new Resolve[size];
		}

		@Override
		public Resolve createFromParcel(Parcel source) {
			return new Resolve(source);
		}
	};

	@Override
	public String toString() {
		return "Resolve [PackageName=" + PackageName + ", Img=" + Img
				+ ", PName=" + PName + ", Pid=" + Pid + ", Downcount="
				+ Downcount + ", Proicon=" + Proicon + ", FileSize=" + FileSize
				+ ", Description=" + Description + ", parentSize=" + parentSize
				+ ", Version=" + Version + ", VersionCode=" + VersionCode
				+ ", status=" + status + ", downloadSize=" + downloadSize
				+ ", downloadPercent=" + downloadPercent + ", downTime="
				+ downTime + ", totalSize=" + totalSize + ", ItemName="
				+ ItemName + ", ItemId=" + ItemId + ", XingJi=" + XingJi
				+ ", logo=" + logo + ", info=" + info + "]";
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Resolve))
			return false;
		Resolve p = (Resolve) o;
		// Two entries with null Pid count as equal; otherwise the Pid strings are compared,
		// ignoring every other field.
		return p.Pid == null ? Pid == null : p.Pid.equals(Pid);
	}
}
