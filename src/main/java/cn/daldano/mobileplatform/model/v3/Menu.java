package cn.daldano.mobileplatform.model.v3;

import java.util.ArrayList;
import java.util.List;

/** A module of the portal menu granted to the user, with its sub-menus. */
public class Menu {
    public String name;
    public String icon;
    public String module;
    public String url;
    public String type;
    public String root;
    public List<Menu> children = new ArrayList<>();
}
