# generates md2 layouts from a compact spec (not part of the build)
import os, re
RES = "/work/wt/md2/src/main/res"
T = {"TV":"TextView","ET":"EditText","IV":"ImageView","BT":"Button","RV":"android.support.v7.widget.RecyclerView",
 "SRL":"android.support.v4.widget.SwipeRefreshLayout","VP":"android.support.v4.view.ViewPager",
 "CL":"android.support.constraint.ConstraintLayout","LL":"LinearLayout","LH":"LinearLayout","FL":"FrameLayout",
 "ACIV":"android.support.v7.widget.AppCompatImageView","ZX":"cn.bingoogolapple.qrcode.zxing.ZXingView",
 "AM":"com.zaaach.alphamasklayout.AlphaMaskLayout","CV":"android.support.v7.widget.CardView","SV":"ScrollView",
 "SP":"Spinner","CB":"CheckBox","LV":"ListView","V":"View"}
def node(spec, depth, root=False, parent="LL"):
    kind, vid, attrs, kids = (list(spec) + [None, {}, []])[:4]
    attrs = dict(attrs or {}); kids = kids or []
    tag = T[kind]; ind = "    " * depth
    a = []
    if root: a.append('xmlns:android="http://schemas.android.com/apk/res/android"')
    if vid: a.append(f'android:id="@+id/{vid}"')
    big = kind in ("LL","LH","RV","SRL","VP","CL","FL","ZX","AM","CV","SV","LV","SP","V")
    dw = "32dp" if kind in ("IV","ACIV") else ("match_parent" if big or root else "wrap_content")
    dh = "32dp" if kind in ("IV","ACIV") else ("match_parent" if root else "wrap_content")
    w = attrs.pop("w", dw); h = attrs.pop("h", dh)
    if parent == "LH" and kind == "ET" and "weight" not in attrs:
        w = "0dp"; attrs["weight"] = "1"
    a.append(f'android:layout_width="{w}"'); a.append(f'android:layout_height="{h}"')
    if kind == "LL": a.append('android:orientation="vertical"')
    if kind == "LH": a.append('android:orientation="horizontal"'); a.append('android:gravity="center_vertical"')
    if kind in ("IV","ACIV"):
        attrs.setdefault("src", "@drawable/md2_placeholder"); attrs.setdefault("cd", "icon")
    if kind in ("TV","BT"): attrs.setdefault("pad", "4dp")
    names = {"text":"android:text","hint":"android:hint","weight":"android:layout_weight","vis":"android:visibility",
             "pad":"android:padding","size":"android:textSize","cd":"android:contentDescription","src":"android:src",
             "fg":"android:foreground","ime":"android:imeOptions","input":"android:inputType","single":"android:singleLine",
             "bg":"android:background","grav":"android:layout_gravity","margin":"android:layout_margin","color":"android:textColor"}
    for k, v in attrs.items():
        a.append(f'{names[k]}="{v}"')
    head = f"{ind}<{tag}"
    sep = "\n" + ind + "    "
    if not kids:
        return head + sep + sep.join(a) + " />\n"
    inner = "".join(node(k, depth + 1, parent=kind) for k in kids)
    return head + sep + sep.join(a) + ">\n" + inner + f"{ind}</{tag}>\n"
def layout(name, spec):
    os.makedirs(RES + "/layout", exist_ok=True)
    open(f"{RES}/layout/{name}.xml", "w").write('<?xml version="1.0" encoding="utf-8"?>\n' + node(spec, 0, root=True))
def cl(vid, kids, horiz=True, **attrs):  # ConstraintLayout holding one LinearLayout
    return ("CL", vid, attrs, [("LH" if horiz else "LL", None, {}, kids)])
