/*
 * Builds a read-only preview of an inspection tree, one fragment per TreeNode, nested through
 * child fragment transactions. Each fragment picks a layout from its detail: a root layout when
 * detail is null, a check-style or leaf layout that fills in ContextValue text and downloads
 * pictures, or a level-1 or level-2 branch header. After its own view is built, a fragment adds
 * one child PreviewNodeFragment per son into R.id.container, passing the same leaves list, so
 * check-style and leaf fragments collect in one shared list in creation order. setArguments must
 * run before the view is created, and tagged picture requests are cancelled when the view is
 * destroyed.
 */
package com.evlerex.mobile.xd.fragment

import android.app.Fragment
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.BitmapCallback
import com.lzy.okgo.model.Response
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.classes.PhotoWallLayout
import com.evlerex.mobile.xd.classes.TreeNode
import com.evlerex.mobile.xd.model.ContextValue
import com.evlerex.mobile.xd.model.Detail
import com.evlerex.mobile.xd.model.Picture
import com.evlerex.mobile.xd.model.PictureForUpload

/**
 * Renders one TreeNode and recursively hosts its sons; the unchecked suppression covers the casts
 * of detail.picture to ArrayList<Picture>.
 */
@Suppress("RemoveRedundantQualifierName", "UNCHECKED_CAST")
class PreviewNodeFragment : Fragment() {

    /**
     * Set only by setArguments; its sons decide which child fragments onCreateView adds.
     */
    private var treeNode: TreeNode? = null
    /**
     * Copied from treeNode.detail; null selects the root layout in onCreateView.
     */
    var detail: Detail? = null

    /**
     * Assigned only in the check-style and leaf layouts; picture callbacks reach it through a safe
     * call, so a null holder just drops the bitmap.
     */
    private var photoHolder: PhotoWallLayout? = null

    /**
     * Together with savedPictureNum this drives calculate; with both still 0, calculate returns
     * pictures untouched.
     */
    private var pictureNum = 0
    private var savedPictureNum = 0
    var pictures = ArrayList<PictureForUpload>()

    /**
     * Replaced by the caller's list in setArguments, so every fragment in one tree appends to the
     * same instance.
     */
    var leaves = ArrayList<PreviewNodeFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        // Cancels every OkGo request tagged with this fragment, which stops picture downloads for
        // a view that no longer exists.
        OkGo.getInstance().cancelTag(this)
        super.onDestroyView()
    }

    /**
     * Must be called before the fragment is added, because onCreateView reads treeNode, detail and
     * leaves directly; returning this allows the chained form used when creating children.
     */
    fun setArguments(treeNode: TreeNode, leaves: ArrayList<PreviewNodeFragment>): PreviewNodeFragment {
        this.treeNode = treeNode
        this.detail = treeNode.detail
        // Stores the reference, not a copy, so additions made by children are seen by whoever
        // created the list.
        this.leaves = leaves
        return this
    }

    /**
     * Chooses one layout by testing, in order, the two named node cases, a level-1 branch, a
     * level-2 branch and other leaves, then adds child fragments for the sons.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Children go into this fragment's own child manager, so they are nested inside its view
        // rather than beside it.
        val childFragmentManager = this.childFragmentManager
        // 建立交易, 建立Fragment之间的关系
        val transaction = childFragmentManager?.beginTransaction()
        // Every branch below either assigns this or returns early, which is what keeps the final
        // layout!! from throwing.
        var layout: View? = null                    // 视图

        // 如果detail为空, 说明treeNode是根节点
        if (detail == null) {
            // The root has no detail to show; it still hosts its sons through R.id.container.
            layout = inflater.inflate(R.layout.xd_template_root, container, false)   // 加载界面
        } else {
            // 如果是检查意见节点
            if (detail!!.nodeName.equals("检查意见")) {

                // 有序的list: 包含 LeafFragment1, LeafFragment2, ...
                leaves.add(this)
                // The name check runs before the level tests, so a node with this name takes this
                // path whatever its level or isLeaf value.
                layout = inflater.inflate(R.layout.xd_template_check_preview, container, false)    // 加载界面

                val nodeName = layout.findViewById(R.id.nodeName) as TextView
                nodeName.text = detail!!.nodeName

                // Only the first ContextValue is shown; a null or empty contextValue list throws
                // here.
                val contextValue1 = detail!!.contextValue!!.get(0)
                val title1 = layout.findViewById(R.id.title1) as TextView
                val titleText1 = layout.findViewById(R.id.titleText1) as TextView
                title1.text = contextValue1.vtitle + " :"
                titleText1.text = contextValue1.vvalue

                // Assigned before any download starts so that the callbacks below can find the
                // holder.
                photoHolder = layout.findViewById(R.id.photoholder)
                // Nullable cast because the remark view may be absent; the remark is written only
                // when it is non-null and non-empty.
                val edit = layout.findViewById(R.id.xd_remark) as TextView?
                if (contextValue1.vremark != "" && contextValue1.vremark != null && edit != null) {
                    edit.text = contextValue1.vremark
                }

                (detail?.picture as ArrayList<Picture>).forEach { pic ->
                    val url = pic.pictureUrl
                    if (url!= null && url.isNotEmpty()) {
                        // One GET per non-empty URL, tagged with this fragment; bitmaps are
                        // appended as each request succeeds, not necessarily in list order.
                        OkGo.get<Bitmap>(pic.pictureUrl).tag(this)
                                .execute(object : BitmapCallback() {
                                    override fun onSuccess(response: Response<Bitmap>?) {
                                        // Only onSuccess is handled, so a failed request or an
                                        // empty body simply leaves that picture out.
                                        if (response?.body() != null) {
                                            photoHolder?.addPhotoPreview(response.body()!!)
                                        }
                                    }
                                })
                    }
                }

            } else if (detail!!.nodeName.equals("以上情况备注说明")) {

                // Handled exactly like the previous named node: same layout, first ContextValue
                // and picture loading.
                leaves.add(this)
                layout = inflater.inflate(R.layout.xd_template_check_preview, container, false)    // 加载界面

                val nodeName = layout.findViewById(R.id.nodeName) as TextView
                nodeName.text = detail!!.nodeName

                val contextValue1 = detail!!.contextValue!!.get(0)
                val title1 = layout.findViewById(R.id.title1) as TextView
                val titleText1 = layout.findViewById(R.id.titleText1) as TextView
                title1.text = contextValue1.vtitle + " :"
                titleText1.text = contextValue1.vvalue

                photoHolder = layout.findViewById(R.id.photoholder)
                val edit = layout.findViewById(R.id.xd_remark) as TextView?
                if (contextValue1.vremark != "" && contextValue1.vremark != null && edit != null) {
                    edit.text = contextValue1.vremark
                }

                (detail?.picture as ArrayList<Picture>).forEach { pic ->
                    val url = pic.pictureUrl
                    if (url!= null && url.isNotEmpty()) {
                        OkGo.get<Bitmap>(pic.pictureUrl).tag(this)
                                .execute(object : BitmapCallback() {
                                    override fun onSuccess(response: Response<Bitmap>?) {
                                        if (response?.body() != null) {
                                            photoHolder?.addPhotoPreview(response.body()!!)
                                        }
                                    }
                                })
                    }
                }
                // 如果是根的第一个branch
            } else if (detail!!.nodeLevel.equals("1") && detail!!.isLeaf.equals("0")) {
                // Level "1" non-leaf node; only the six listed names get an icon, and any other
                // name keeps the layout's default image.
                layout = inflater.inflate(R.layout.xd_template_branch1, container, false)   // 加载界面

                val image = layout.findViewById(R.id.xd_image) as ImageView
                when (detail!!.nodeName) {
                    "商品管理" -> image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_product))
                    "保质期抽检情况" -> image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_baoziqi))
                    "现场管理情况" -> image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_guanli))
                    "门店经营情况" -> image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_jinying))
                    "环境设施" -> image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_enviorment))
                    "服务规范" -> image.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_service))

                }

                val tv = layout.findViewById(R.id.name) as TextView
                tv.text = detail!!.nodeName

                // log
                Log.w("fragment", "branch1 create!")
                // 如果是根的第二个branch
            } else if (detail!!.nodeLevel.equals("2") && detail!!.isLeaf.equals("0")) {
                // Level "2" non-leaf node whose sons are shown in a collapsible container below
                // the title.
                layout = inflater.inflate(R.layout.xd_template_branch2_preview, container, false)  // 加载界面

                val title = layout.findViewById(R.id.name) as TextView
                val imageView = layout.findViewById(R.id.imageView) as ImageView?
                val titleView = layout.findViewById(R.id.title) as RelativeLayout
                // This local shadows the onCreateView parameter of the same name.
                val container = layout.findViewById(R.id.container) as LinearLayout
                val display = layout.findViewById(R.id.display) as ImageView

                title.text = detail!!.nodeName

                // log
                Log.w("fragment", "branch2 create!")

                // 根据treeNode的子节点的状态去设置颜色和图标
                if (doing(treeNode!!) == 1) {
                    if (finished(treeNode!!) == 1) {
                        // color: xd_green
                        title?.setTextColor(ContextCompat.getColor(activity, R.color.xd_green))
                        imageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_finish_green))
                    } else {
                        // color: xd_orange
                        title?.setTextColor(ContextCompat.getColor(activity, R.color.xd_orange))
                        imageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_shalou))
                    }
                } else {
                    // color: xd_gray
                    title?.setTextColor(ContextCompat.getColor(activity, R.color.xd_gray_02))
                    imageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_finish_gray))
                }

                // Captured by the click listener below; false means collapsed, so the first click
                // expands.
                var drop = false
                val dividerLine = layout.findViewById(R.id.dividerLine) as LinearLayout

                titleView.setOnClickListener {
                    // 展开收起
                    if (!drop) {
                        drop = true
                        // Expanding restores WRAP_CONTENT height; collapsing sets height 0, so
                        // child fragments stay attached but take no space.
                        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        container?.layoutParams = params
                        container?.requestFocus()
                        dividerLine.visibility = View.VISIBLE
                        display.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_arrow_down))
                    } else {
                        drop = false
                        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                        container?.layoutParams = params
                        dividerLine.visibility = View.GONE
                        display.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_arrow_right))
                    }
                }

                // 如果是叶子节点
            } else if (detail!!.isLeaf.equals("1") && !detail!!.nodeName.equals("检查意见")) {

                // 有序的list: 包含 LeafFragment1, LeafFragment2, ...
                leaves.add(this)
                // Generic leaf: a score, up to four vtype "005" rows, a label and a remark, plus
                // pictures.
                layout = inflater.inflate(R.layout.xd_preview_leaf, container, false)    // 加载界面

                val nodeName = layout.findViewById(R.id.xd_nodeName) as TextView
                val score = layout.findViewById(R.id.xd_score) as TextView
                val label = layout.findViewById(R.id.xd_label) as TextView?
                val remark = layout.findViewById(R.id.xd_remark) as TextView?

                val title1 = layout.findViewById(R.id.title1) as TextView
                val title2 = layout.findViewById(R.id.title2) as TextView
                val title3 = layout.findViewById(R.id.title3) as TextView
                val title4 = layout.findViewById(R.id.title4) as TextView
                val titleText1 = layout.findViewById(R.id.titleText1) as TextView
                val titleText2 = layout.findViewById(R.id.titleText2) as TextView
                val titleText3 = layout.findViewById(R.id.titleText3) as TextView
                val titleText4 = layout.findViewById(R.id.titleText4) as TextView

                val titleView1 = layout.findViewById(R.id.titleView1) as LinearLayout
                val titleView2 = layout.findViewById(R.id.titleView2) as LinearLayout
                val titleView3 = layout.findViewById(R.id.titleView3) as LinearLayout
                val titleView4 = layout.findViewById(R.id.titleView4) as LinearLayout

                photoHolder = layout.findViewById(R.id.photoholder)

                nodeName.text = detail!!.nodeName

                // 显示分数和标签
                // 获得得分
                var score0: ContextValue? = null
                // 临时存储品名相关的内容(品名、单价、数量等)
                val cvList1 = mutableListOf<ContextValue>()
                cvList1.removeAll(cvList1)
                // If several entries have vtype "001", the last one in the list wins.
                detail!!.contextValue!!.forEach { cv ->
                    if (cv.vtype == "001") {
                        score0 = cv
                    }
                }

                // All-digit values get 25dip text and other values 17dip; a null value keeps the
                // layout's default size.
                if (score0?.vvalue != null) {
                    if (isNumeric(score0?.vvalue!!)) {
                        score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f)
                    } else {
                        score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f)
                    }
                }

                // 分数
                if (score0?.vvalue == null) {
                    // A blank space rather than empty text is shown when there is no value.
                    score?.text = " "
                } else {
                    score?.text = score0?.vvalue
                }

                // 品名相关
                cvList1.removeAll(cvList1)
                // Collects vtype "005" entries in list order; their position decides which of the
                // four rows they fill.
                detail!!.contextValue!!.forEach { cv ->
                    if (cv.vtype == "005") {
                        cvList1 += cv
                    }
                }

                // 隐藏标题
                // 如果 cvList1 一个都没有
                if (cvList1.size == 0) {
                    // For example, with two entries rows 3 and 4 are hidden and rows 1 and 2 are
                    // filled; with more than four entries no branch matches and all four rows stay
                    // as inflated.
                    titleView1.visibility = View.GONE
                    titleView2.visibility = View.GONE
                    titleView3.visibility = View.GONE
                    titleView4.visibility = View.GONE
                    // 如果 cvList1 有1个
                } else if (cvList1.size == 1) {
                    titleView2.visibility = View.GONE
                    titleView3.visibility = View.GONE
                    titleView4.visibility = View.GONE
                    title1.text = "${cvList1[0].vtitle} :"
                    titleText1.text = cvList1[0].vvalue
                    // 如果 cvList1 有2个
                } else if (cvList1.size == 2) {
                    titleView3.visibility = View.GONE
                    titleView4.visibility = View.GONE
                    title1.text = "${cvList1[0].vtitle} :"
                    title2.text = "${cvList1[1].vtitle} :"
                    titleText1.text = cvList1[0].vvalue
                    titleText2.text = cvList1[1].vvalue
                    // 如果 cvList1 有3个
                } else if (cvList1.size == 3) {
                    titleView4.visibility = View.GONE
                    title1.text = "${cvList1[0].vtitle} :"
                    title2.text = "${cvList1[1].vtitle} :"
                    title3.text = "${cvList1[2].vtitle} :"
                    titleText1.text = cvList1[0].vvalue
                    titleText2.text = cvList1[1].vvalue
                    titleText3.text = cvList1[2].vvalue
                    // 如果 cvList1 有4个
                } else if (cvList1.size == 4) {
                    title1.text = "${cvList1[0].vtitle} :"
                    title2.text = "${cvList1[1].vtitle} :"
                    title3.text = "${cvList1[2].vtitle} :"
                    title4.text = "${cvList1[3].vtitle} :"
                    titleText1.text = cvList1[0].vvalue
                    titleText2.text = cvList1[1].vvalue
                    titleText3.text = cvList1[2].vvalue
                    titleText4.text = cvList1[3].vvalue

                }

                // 获得并设置标签和备注
                val detailOfCV = detail!!.contextValue!![0]
                // Labels and remarks always come from the first ContextValue, not from the score
                // entry found above.
                val labels = detailOfCV.vlabels
                val remarks = detailOfCV.vremark

                // Only null hides a view; an empty string is still shown, as empty text.
                if (remarks == null && labels == null) {
                    label?.visibility = View.GONE
                    remark?.visibility = View.GONE
                } else if (remarks == null && labels != null) {
                    label?.text = labels
                    remark?.visibility = View.GONE
                } else if (remarks != null && labels == null) {
                    label?.visibility = View.GONE
                    remark?.text = remarks
                } else {
                    label?.text = labels
                    remark?.text = remarks
                }

                (detail?.picture as ArrayList<Picture>).forEach { pic ->
                    val url = pic.pictureUrl
                    if (url!= null && url.isNotEmpty()) {
                        OkGo.get<Bitmap>(pic.pictureUrl).tag(this)
                                .execute(object : BitmapCallback() {
                                    override fun onSuccess(response: Response<Bitmap>?) {
                                        if (response?.body() != null) {
                                            photoHolder?.addPhotoPreview(response.body()!!)
                                        }
                                    }
                                })
                    }
                }
            } else {
                // 不存在的节点
                return TextView(activity).apply {
                    // Unknown combinations return a plain TextView before the child loop, so no
                    // child fragments are added and the transaction is never committed.
                    text = "不存在对应UI"
                }
            }
        }

        // 为每个子节点添加子碎片
        val children = treeNode?.sons
        // Every child gets the same leaves list instance, so leaf fragments anywhere in the tree
        // append to one shared list. If treeNode or its sons are null, no children are added.
        children?.forEach { t ->
            val branch = PreviewNodeFragment().setArguments(t, leaves)
            // All sons are added in one transaction in sons order; the inflated layout must
            // contain a view with this id for them to attach.
            transaction?.add(R.id.container, branch)
        }
        // 提交事务
        transaction?.commit()

        // Safe by construction, since every path that reaches here has assigned layout.
        return layout!!
    }

    /* doing()是返回当前观察的值 */
    fun doing(n: TreeNode): Int {
        // 已经拍过照或者保存过字段, 则说明正在处理这个节点
        n.sons!!.forEach { t ->
            // 逐个叶子判断拍没拍照
            val pictures = t.detail?.picture as ArrayList<Picture>
            // doing returns 1 as soon as any son has a non-empty picture URL or a vflag "Y" entry
            // with a non-empty label, remark or value; the returns inside forEach lambdas exit
            // doing itself; null sons throw.
            pictures.forEach { pic ->
                val url = pic.pictureUrl
                if (url!= null && url.isNotEmpty()) {
                    return 1
                }
            }
            // 逐个品项判断是否填了字段
            val contextsAll = t.detail?.contextValue
            // Entries without vflag "Y" are ignored when deciding whether work has started.
            val contextsFilted = mutableListOf<ContextValue>()
            contextsAll!!.forEach { con ->
                if (con.vflag == "Y") {
                    contextsFilted.add(con)
                }
            }
            contextsFilted.forEach { con ->
                if (con.vlabels != null && con.vlabels != "" || con.vremark != null && con.vremark != "" || con.vvalue != null && con.vvalue != "") {
                    return 1
                }
            }
        }
        // Also the result when the node has no sons.
        return 0
    }

    /* finished()是返回当前观察的值 */
    fun finished(n: TreeNode): Int {
        // 所有必填的叶子都拍照, 系统计算的结果不为空, 才说明完成检查
        n.sons!!.forEach { t ->
            // 如果branch是必填的
            if (t.detail?.isNull == "1") {
                // 逐个判断是否填了字段
                val contextsAll = t.detail?.contextValue
                // finished checks only sons whose isNull is "1"; other sons never affect the
                // result.
                val contextsFilted = mutableListOf<ContextValue>()
                contextsAll!!.forEach { con ->
                    if (con.vflag == "Y") {
                        contextsFilted += con
                    }
                }
                // 计算已拍照的数目
                var pictureNum = 0
                // 逐个判断拍没拍照
                val pictures = t.detail?.picture as ArrayList<Picture>
                pictures.forEach { pic ->
                    val url = pic.pictureUrl
                    if (url!= null && url.isNotEmpty()) {
                        // Counts pictures with a non-empty URL; empty and null URLs are not
                        // counted.
                        pictureNum++
                    }
                }
                // 如果已拍照的数目少于要求的数目, 则返回0
                val picNum = t.detail?.reqPictureQty
                // reqPictureQty is parsed with toInt, so a non-numeric value throws; for example
                // two pictures against a requirement of "3" returns 0, while a null requirement
                // skips this check.
                if (picNum != null && pictureNum < picNum.toInt()) {
                    return 0
                }
                // 如果有字段为空, 则返回0
                contextsFilted.forEach { con ->
                    if (con.vtype == "001" || con.vtype == "005") {
                        // Any vflag "Y" entry of vtype "001" or "005" with a null or empty value
                        // makes the node unfinished.
                        if (con.vvalue == null || con.vvalue == "") {
                            return 0
                        }
                    }
                }
                // 如果有字段且为空
                contextsFilted.forEach { con ->
                    if (con.vtype == "001" || con.vtype == "005") {
                        if (con.vvalue == null || con.vvalue == "") {
                            return 0
                        }
                    }
                }
            }
        }
        // Also returned when no son is required or there are no sons at all.
        return 1
    }

    // 判断是否是数字
    fun isNumeric(str: String): Boolean {
        // Scans from the last character back to the first; "123" gives true, "-1" and "2.5" give
        // false, and an empty string gives true because the loop never runs.
        for (i in str.length downTo 1) {
            if (!Character.isDigit(str[i - 1])) {
                return false
            }
        }
        return true
    }

    // 返回调整好后的额pictures, 用来保存
    fun calculate(): ArrayList<PictureForUpload> {

        // For example pictureNum 2 and savedPictureNum 4 gives minNum 2, so pictures[1] and
        // pictures[2] are flagged "Y"; index 0 is left as is and the list must hold at least
        // minNum + 1 elements.
        val minNum = Math.min(pictureNum, savedPictureNum)
        if (minNum >= 1) {
            for (i in 1..minNum) {
                pictures[i].deleteFlag = "Y"
            }
        }
        if (pictureNum + 1 <= savedPictureNum) {
            // Continuing the example, i runs over 3..4 and appends two entries, each with seqno
            // "3" because the value comes from pictureNum, not i.
            for (i in (pictureNum + 1)..savedPictureNum) {
                pictures.add(PictureForUpload().apply {
                    seqno = "${pictureNum+1}"
                    deleteFlag = "Y"
                })
            }
        }

        // The same list is mutated in place and returned, so a second call flags and appends
        // again.
        return pictures
    }
}
