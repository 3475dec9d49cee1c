package cn.daldano.mobileplatform.model;

/** One entry of the update list ({ngUrl}/update/androidUpdateInfoV2.json): which app it is for and its update. */
public class UpDateInfoH {
    public String type;
    public UpdateInfo info;
}
