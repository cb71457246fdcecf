/*
 * Carries the state of one download between the service, its clients, the database and the dialog
 * activity. Its public fields are read and written directly. The Parcel pair moves an item through
 * intents and binder calls, and Serializable lets it travel as a plain extra. Identity rests only
 * on url and savePath, which is why copyState refreshes progress without touching them and why the
 * service can use items as keys in its task map.
 */
package com.pelrorex.baofeng.dl.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One file to download: where it comes from, where it lands and how far it got. Items are equal
 * when url and save path are equal, so an item coming back from the download service matches the
 * one a caller keeps.
 */
public class DownloadItem implements Parcelable, Serializable {
    /**
     * Fixed so that a serialized item still reads back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /** 0 new, 1 waiting, 2 downloading, 3 finished, 4 paused, 5 failed */
    public static final int STATE_NEW = 0, STATE_WAITING = 1, STATE_DOWNLOADING = 2, STATE_FINISHED = 3,
            STATE_PAUSED = 4, STATE_FAILED = 5;

    public long id;
    public String url;
    public String savePath;
    public String title;
    public long downloadedSize;
    public long totalSize;
    /**
     * Starts true, matching the database default of 1 for support_break.
     */
    public boolean isAcceptRange = true;
    public boolean isAutoInstallAPK;
    public boolean isShowNotification;
    public boolean isDownloadInMobileNetwork;
    public int downloadState;
    public int errorCode;
    /** 1 network, 2 storage, 3 the user */
    public int pauseReason;
    /**
     * The service treats 1 as "resume without being asked once the network allows"; see resumeAll.
     */
    public int autoDownload;
    /** 1 only on wifi, 4 on any connection */
    public int autoDownloadNetworkType;
    /**
     * The service treats 1 as the user having allowed this item on mobile data.
     */
    public int userOperation;
    public String packageName;
    public long createTime;

    public DownloadItem(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
        // Set at construction; items read from the database or from a parcel overwrite it with the
        // stored time.
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must be added at
     * the same position in both methods, or every later field is misread.
     */
    protected DownloadItem(Parcel in) {
        id = in.readLong();
        url = in.readString();
        savePath = in.readString();
        title = in.readString();
        downloadedSize = in.readLong();
        totalSize = in.readLong();
        // Booleans travel as ints, and any non-zero value reads as true.
        isAcceptRange = in.readInt() != 0;
        isAutoInstallAPK = in.readInt() != 0;
        isShowNotification = in.readInt() != 0;
        isDownloadInMobileNetwork = in.readInt() != 0;
        downloadState = in.readInt();
        errorCode = in.readInt();
        pauseReason = in.readInt();
        autoDownload = in.readInt();
        autoDownloadNetworkType = in.readInt();
        userOperation = in.readInt();
        packageName = in.readString();
        createTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(url);
        dest.writeString(savePath);
        dest.writeString(title);
        dest.writeLong(downloadedSize);
        dest.writeLong(totalSize);
        dest.writeInt(isAcceptRange ? 1 : 0);
        dest.writeInt(isAutoInstallAPK ? 1 : 0);
        dest.writeInt(isShowNotification ? 1 : 0);
        dest.writeInt(isDownloadInMobileNetwork ? 1 : 0);
        dest.writeInt(downloadState);
        dest.writeInt(errorCode);
        dest.writeInt(pauseReason);
        dest.writeInt(autoDownload);
        dest.writeInt(autoDownloadNetworkType);
        dest.writeInt(userOperation);
        dest.writeString(packageName);
        dest.writeLong(createTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadItem> CREATOR = new Creator<DownloadItem>() {
        @Override
        public DownloadItem createFromParcel(Parcel in) {
            return new DownloadItem(in);
        }

        @Override
        public DownloadItem[] newArray(int size) {
            return new DownloadItem[size];
        }
    };

    public void setAutoDownload(int autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setAutoDownloadNetworkType(int autoDownloadNetworkType) {
        this.autoDownloadNetworkType = autoDownloadNetworkType;
    }

    public void setUserOperation(int userOperation) {
        this.userOperation = userOperation;
    }

    /**
     * Copies the progress and state of from into to; url and save path stay.
     */
    public static void copyState(DownloadItem from, DownloadItem to) {
        if (from == null || to == null) {
            return;
        }
        // Title, option flags, userOperation and createTime are left as they are on the target; a
        // null on either side makes the whole call a no-op.
        to.id = from.id;
        to.downloadedSize = from.downloadedSize;
        to.totalSize = from.totalSize;
        to.isAcceptRange = from.isAcceptRange;
        to.downloadState = from.downloadState;
        to.errorCode = from.errorCode;
        to.pauseReason = from.pauseReason;
        to.packageName = from.packageName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadItem)) {
            return false;
        }
        DownloadItem other = (DownloadItem) o;
        // An item with a null url or savePath equals only itself.
        return url != null && url.equals(other.url) && savePath != null && savePath.equals(other.savePath);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal items hash alike. The service also uses
        // this value as the notification id, giving each url and path pair one notification.
        return (url == null ? 0 : url.hashCode()) * 31 + (savePath == null ? 0 : savePath.hashCode());
    }

    @Override
    public String toString() {
        return "DownloadItem{title=" + title + ", url=" + url + ", savePath=" + savePath + ", state=" + downloadState
                + ", " + downloadedSize + "/" + totalSize + "}";
    }
}
