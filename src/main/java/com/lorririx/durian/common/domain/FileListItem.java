/*
 * Describes one media file or album entry for local, online and DLNA listings: path and naming,
 * album grouping, playback position, download and selection state for the UI, and codec details.
 * Most members are plain accessors. The derived values come from isNeedBHDServer, which tests
 * mediaType, and from getFormat and isM3u8, which take the extension from path. Several accessor
 * pairs touch the same or similar-looking fields, so check which field a call writes before
 * changing it.
 */
package com.lorririx.durian.common.domain;

import java.io.Serializable;

public class FileListItem implements Serializable {
  /**
   * Kept separately from fileState; setting one leaves the other unchanged.
   */
  private boolean selected = false;
  private boolean isOnline;
  private String path;

  private String fileType;
  private String albumId;
  private String name;
  private String pyName;
  private String album;
  private long fileSize;

  private boolean isSysDecodeing;//系统播放器内核正在解码
  /**
   * Starts true, so an item counts as supporting system decoding until SetSupportSysDecode(false)
   * is called.
   */
  private boolean m_bIsSupportSys = true;//标示是否支持系统播放器解码
  protected String suffix;
  /**
   * Compared case-insensitively in isNeedBHDServer; null counts as neither value.
   */
  protected String mediaType; //为bhd或ghd时需走bhd服务器

  public String getSuffix() {
    return suffix;
  }

  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  public void SetSupportSysDecode(boolean bIsSupport) {
    m_bIsSupportSys = bIsSupport;

  }

  public boolean IsSupportSysDecode() {

    return m_bIsSupportSys;

  }

  //是否是自带播放器播放
  public boolean isSysDecoding() {
    return isSysDecodeing;
  }

  public void setSysDecoding(boolean bDecodeing) {
    this.isSysDecodeing = bDecodeing;
  }

  private boolean isOldUnOnlineVideo;//区分新旧非来源搜索


  private boolean isAlbum;

  private String thumbnail;
  private int playTime;
  private long duration;
  private String playMark;

  /**
   * 0:仅显示
   * 1:选定
   * 2:下载中
   * 3:下载完成
   */
  private int finish;

  private int mediaCount;
  private String seqList;
  private String hMp4Url;
  private boolean cantPlay;
  private String type;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  /**
   * Four UI states. fileState starts at NORMAL, and no code here keeps it in step with the int
   * finish or the boolean selected.
   */
  public enum FileState {
    NORMAL,
    SELECTED,
    DOWNLOADING,
    DOWN,
  }

  private FileState fileState=FileState.NORMAL;//用于UI select标识

  private boolean isAlbumListButtonEnabled = false;

  public boolean isOldUnOnlineVideo() {
    return isOldUnOnlineVideo;
  }

  public void setOldUnOnlineVideo(boolean isOldUnOnlineVideo) {
    this.isOldUnOnlineVideo = isOldUnOnlineVideo;
  }

  public boolean isAlbumListButtonEnabled() {
    return isAlbumListButtonEnabled;
  }

  public void setAlbumListButtonEnabled(boolean isAlbumListButtonEnabled) {
    this.isAlbumListButtonEnabled = isAlbumListButtonEnabled;
  }

  public String getAlbum() {
    return album;
  }

  /**
   * Reads the same m_infoPlayList field as getInPlayList, and setM_infoPlayList and setInPlayList
   * both write it, so either pair can be used.
   */
  public boolean isM_infoPlayList() {
    return m_infoPlayList;
  }

  public void setM_infoPlayList(boolean m_infoPlayList) {
    this.m_infoPlayList = m_infoPlayList;
  }

  private boolean m_infoPlayList;


  public String getPyName() {
    return pyName;
  }

  public void setPyName(String pyName) {
    this.pyName = pyName;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getMediaType() {
    return mediaType;
  }

  public void setMediaType(String mediaType) {
    this.mediaType = mediaType;
  }

  public long getFileSize() {
    return fileSize;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public boolean isOnline() {
    return isOnline;
  }

  public void setOnline(boolean online) {
    isOnline = online;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getFileType() {
    return fileType;
  }

  public void setFileType(String fileType) {
    this.fileType = fileType;
  }

  /**
   * Reads the boolean isAlbum, not the album name returned by getAlbum.
   */
  public boolean isAlbum() {
    return isAlbum;
  }

  public void setAlbum(boolean isAlbum) {
    this.isAlbum = isAlbum;
  }

  public int getMediaCount() {
    return mediaCount;
  }

  public void setMediaCount(int mediaCount) {
    this.mediaCount = mediaCount;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public String getAlbumId() {
    return albumId;
  }

  public void setAlbumId(String albumId) {
    this.albumId = albumId;
  }

  public int getPlayTime() {
    return playTime;
  }

  public void setPlayTime(int playTime) {
    this.playTime = playTime;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public String getSeqList() {
    return seqList;
  }

  public void setSeqList(String seqList) {
    this.seqList = seqList;
  }

  public boolean isCantPlay() {
    return cantPlay;
  }

  public void setCantPlay(boolean cantPlay) {
    this.cantPlay = cantPlay;
  }

  public String gethMp4Url() {
    return hMp4Url;
  }

  public void sethMp4Url(String hMp4Url) {
    this.hMp4Url = hMp4Url;
  }

  public int getFinish() {
    return finish;
  }

  public void setFinish(int finish) {
    this.finish = finish;
  }

  /**
   * The String overload stores the album name, while setAlbum(boolean) writes isAlbum.
   */
  public void setAlbum(String album) {
    this.album = album;
  }


  public boolean isEditState() {
    return editState;
  }

  public void setEditState(boolean editState) {
    this.editState = editState;
  }

  public String getPlayMark() {
    return playMark;
  }

  public void setPlayMark(String playMark) {
    this.playMark = playMark;
  }

  public void setInPlayList(boolean infoPlayList) {
    m_infoPlayList = infoPlayList;
  }

  public boolean getInPlayList() {
    return m_infoPlayList;
  }

  private boolean editState;


  /* 以下字段在DLNA资源搜索时中会获取得到 */
  private String vtype;        //视频类型
  private String vcode;        //	视频编码
  private String acode;        //	音频编码
  private String bps;        //	比特率
  private String fps;        //	帧率
  private String resolution;    //	分辨率
  private String ptype;        //	视频格式
  private String state;        //	文件当前播放位置
  private String flr;        //	帧频
  private String uri;        //	统一资源定位符
  private String parent;    //	存储路径

  private boolean keyDir;   //	标记为目录
  private String codeSoft;    //转码软件
  public String getVtype() {
    return vtype;
  }

  public void setVtype(String vtype) {
    this.vtype = vtype;
  }

  public String getVcode() {
    return vcode;
  }

  public void setVcode(String vcode) {
    this.vcode = vcode;
  }

  public String getAcode() {
    return acode;
  }

  public void setAcode(String acode) {
    this.acode = acode;
  }

  public String getBps() {
    return bps;
  }

  public void setBps(String bps) {
    this.bps = bps;
  }

  public String getFps() {
    return fps;
  }

  public void setFps(String fps) {
    this.fps = fps;
  }

  public String getResolution() {
    return resolution;
  }

  public void setResolution(String resolution) {
    this.resolution = resolution;
  }

  public String getPtype() {
    return ptype;
  }

  public void setPtype(String ptype) {
    this.ptype = ptype;
  }

  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public String getFlr() {
    return flr;
  }

  public void setFlr(String flr) {
    this.flr = flr;
  }

  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }

  public String getParent() {
    return parent;
  }

  public void setParent(String parent) {
    this.parent = parent;
  }



  public boolean isKeyDir() {
    return keyDir;
  }

  public void setKeyDir(boolean keyDir) {
    this.keyDir = keyDir;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public boolean isAssociate() {
    return isAssociate;
  }

  public void setAssociate(boolean associate) {
    isAssociate = associate;
  }

  private boolean isAssociate;//标识是否是关联字幕中jpg平台过滤条件(在收藏和播放记录中)

  /**
   * A fixed value keeps Java deserialization of stored instances from failing on a recomputed
   * default UID after the class changes.
   */
  private static final long serialVersionUID = 2164503829571775962L;

  public static long getSerialversionuid() {
    return serialVersionUID;
  }

  public String getCodeSoft() {
    return codeSoft;
  }

  public void setCodeSoft(String codeSoft) {
    this.codeSoft = codeSoft;
  }

  /**
   * 根据mediaType标识判断当前视频是否需要走bhd服务器
   * */
  public boolean isNeedBHDServer(){
    // True for "bhd" or "ghd" in any letter case, such as "BHD" or "Ghd". False for null or any
    // other string, including one with extra spaces.
    if(mediaType != null && (mediaType.compareToIgnoreCase("bhd") == 0 || mediaType.compareToIgnoreCase("ghd") == 0)){
      return true;
    }else{
      return false;
    }
  }

  public FileState getFileState() {
    return fileState;
  }

  public void setFileState(FileState fileState) {
    this.fileState = fileState;
  }

  /** The file's extension in lower case ("mp4", "3gp", "m3u8"...), "" when it has none. */
  public String getFormat() {
    // A null path yields "" rather than throwing.
    if (path == null) {
      return "";
    }
    // A dot counts only after the last slash. "/v/clip.MP4" gives "mp4", while "/a.b/c" gives ""
    // because its dot (index 2) precedes the slash (index 4). With no slash, lastIndexOf gives -1,
    // so any dot qualifies: "x.m3u8" gives "m3u8". A trailing dot gives "".
    int dot = path.lastIndexOf('.');
    return dot > path.lastIndexOf('/') ? path.substring(dot + 1).toLowerCase() : "";
  }

  /**
   * Case is ignored because getFormat lowercases, so "/v/list.M3U8" counts.
   */
  public boolean isM3u8() {
    return "m3u8".equals(getFormat());
  }
}
