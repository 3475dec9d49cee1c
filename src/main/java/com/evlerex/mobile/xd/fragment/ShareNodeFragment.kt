/*
 * Builds a nested tree of fragments, one per TreeNode, for choosing which items to share. Each
 * fragment picks a layout from its Detail's nodeName, nodeLevel and isLeaf, then adds one child
 * fragment per son into its own R.id.container. Each child gets a "*"-joined sequence path in
 * nodeSeq and, below level one, a parent link. Every fragment in a tree holds the same shareNodes
 * list. Tapping a select icon toggles the node, adds or removes leaf sequences in shareNodes
 * through setShare or unShare, and copies the icon state down to sons and grandsons or up to
 * parent and grandparent. setArguments must run before the view is created, and leaf and preview
 * nodes also download their pictures with OkGo.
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
import com.evlerex.mobile.xd.model.PictureForUpload

class ShareNodeFragment : Fragment() {

    /**
     * Copied from treeNode.detail in setArguments; null marks the root fragment, which inflates
     * the root template, has no select icon and numbers its children "1", "2", and so on without
     * giving them a parent.
     */
    var detail: Detail? = null
    /**
     * Replaced by the caller's list in setArguments, and onCreateView hands that same reference to
     * every child, so an add or remove made by any fragment lands in one shared list of selected
     * sequences.
     */
    var shareNodes = arrayListOf<String>()
    /**
     * 1-based position path written by the creating fragment before this fragment's view exists,
     * such as "3*2" for the second son of the root's third son; it stays null on the root.
     * setShare and unShare read it with !!, so they need a non-root fragment.
     */
    var nodeSeq: String? = null
    var pictures = arrayListOf<PictureForUpload>()
    /**
     * Set only when the creating fragment has a detail, so level-one fragments have no parent and
     * upward propagation stops there.
     */
    var parent: ShareNodeFragment? = null
    /**
     * Child fragments in son order, filled while this fragment's view is created; setShare,
     * unShare and the select propagation walk only what is in it at that moment.
     */
    var nodeSons = arrayListOf<ShareNodeFragment>()
    private var pictureNum: Int = 0
    private var savedPictureNum: Int = 0
    /**
     * Source of the sons that become child fragments; without it onCreateView adds no children.
     */
    private var treeNode: TreeNode? = null
    /**
     * Receives every successfully downloaded bitmap for leaf and preview nodes.
     */
    private var photoHolder: PhotoWallLayout? = null
    /**
     * Other fragments in the tree write this icon directly during select propagation; it stays
     * null until this fragment's view is built, and those writes then do nothing.
     */
    private var selectImage: ImageView? = null
    /**
     * Checked state, changed by this fragment's own click and also set directly by parent and
     * child fragments without running setShare or unShare.
     */
    private var select: Boolean = false
    /**
     * Only the leaf branch adds to it, and it adds this fragment to its own list.
     */
    var leaves = arrayListOf<ShareNodeFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        // Cancels the picture downloads tagged with this fragment in the leaf and preview branches
        // before the view is torn down.
        OkGo.getInstance().cancelTag(this)
        super.onDestroyView()
    }

    /**
     * Stores the node and the shared list in plain fields rather than the argument Bundle, and
     * returns this so the caller can chain it onto the new fragment.
     */
    fun setArguments(treeNode: TreeNode, shareNodes: ArrayList<String>): ShareNodeFragment {
        this.treeNode = treeNode
        this.detail = treeNode.detail
        this.shareNodes = shareNodes
        return this
    }

    /**
     * Builds this node's layout in a when, wires its select and expand handlers, then adds one
     * child fragment per son in a single transaction.
     */
    override fun onCreateView( inflater: LayoutInflater,  container: ViewGroup?,
                              savedInstanceState: Bundle? ): View {
        Log.w("fragment", "onCreateView")
        // The transaction is begun here but only committed after every child has been added, so
        // all children of this node go in one commit.
        val transaction = childFragmentManager?.beginTransaction()
        // Only the root has no detail, and it gets a bare template that holds the children.
        val view: View = if(detail == null){
            inflater.inflate(R.layout.xd_template_root, container, false)
        }else{
            // Cases are tried in order: the first four all require a name other than the two
            // excluded ones. A level "1" non-leaf gets branch1 and a level "2" non-leaf gets
            // branch2. Any node with isLeaf "1" gets the leaf layout at any level, and any other
            // non-excluded node, such as a level "3" non-leaf, gets the placeholder. The two
            // excluded names fall through to the preview layout.
            when {
                (detail?.nodeName != "检查意见" && detail?.nodeName != "以上情况备注说明") && detail?.nodeLevel == "1" && detail?.isLeaf == "0" ->{
                    val view = inflater.inflate(R.layout.xd_template_branch1_share, container, false)
                    selectImage = view.findViewById(R.id.xd_image)
                    val selectView: LinearLayout? = view.findViewById(R.id.selectView)
                    // Layout params are in pixels, so the icon is forced to 39 by 39 px regardless
                    // of screen density.
                    val params = selectImage?.layoutParams as LinearLayout.LayoutParams
                    params.height = 39
                    params.width = 39
                    selectImage?.layoutParams = params
                    selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                    // Selecting runs setShare once here, which records the leaf sequences of sons
                    // and grandsons. The loops only flip the icons and flags of those descendants
                    // and do not call their setShare. Unselecting mirrors this with unShare.
                    val setSelect = object: View.OnClickListener{
                        override fun onClick(v: View) {
                            if (select.not()){
                                selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                                select = true
                                setShare()
                                for (son in nodeSons){
                                    son.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                                    son.select = true
                                    for (grand_fragment in son.nodeSons){
                                        grand_fragment.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                                        grand_fragment.select = true
                                    }
                                }
                            }else {
                                selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                                select = false
                                unShare()
                                for (son in nodeSons){
                                    son.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                                    son.select = false
                                    for (grand_fragment in son.nodeSons){
                                        grand_fragment.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                                        grand_fragment.select = false
                                    }
                                }
                            }
                        }
                    }
                    // Both the row and the icon share one listener, so a tap on either toggles the
                    // node exactly once.
                    selectView?.setOnClickListener(setSelect)
                    selectImage?.setOnClickListener(setSelect)
                    val nameText = view.findViewById<TextView>(R.id.name)
                    nameText.setText(detail?.nodeName)
                    Log.w("fragment", "branch1 create!")
                    view
                }

                (detail?.nodeName != "检查意见" && detail?.nodeName != "以上情况备注说明") && detail?.nodeLevel == "2" && detail?.isLeaf == "0" ->{
                    val view = inflater.inflate(R.layout.xd_template_branch2_preview, container, false)
                    val selectView: RelativeLayout? = view.findViewById(R.id.selectView)
                    val nameText = view.findViewById<TextView>(R.id.name)
                    selectImage = view.findViewById(R.id.imageView)
                    val title = view.findViewById<RelativeLayout>(R.id.title)
                    val containerLayout: LinearLayout? = view.findViewById(R.id.container)
                    val display = view.findViewById<ImageView>(R.id.display)
                    nameText.setText(detail?.nodeName)
                    Log.w("fragment", "branch2 create!")
                    nameText?.setTextColor(ContextCompat.getColor(activity, R.color.xd_green))
                    val params = selectImage?.layoutParams as RelativeLayout.LayoutParams
                    params.height = 45
                    params.width = 45
                    selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                    // Besides recording this node's leaf sons through setShare, selection marks
                    // the level-one parent through isParentSelect. That call sits inside the son
                    // loop, so it only runs when this node has sons. On unselect, select is
                    // cleared before isParentUnselect, so the parent's check counts this node as
                    // unselected.
                    val setSelect = object: View.OnClickListener{
                        override fun onClick(v: View) {
                            if (select.not()){
                                selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                                select = true
                                setShare()
                                for (son in nodeSons){
                                    son.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                                    son.select = true
                                    isParentSelect()
                                }
                            }else {
                                selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                                select = false
                                unShare()
                                for (son in nodeSons){
                                    son.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                                    son.select = false
                                    isParentUnselect()
                                }
                            }
                        }
                    }
                    selectView?.setOnClickListener(setSelect)
                    selectImage?.setOnClickListener(setSelect)
                    val dividerLine: LinearLayout = view.findViewById(R.id.dividerLine)
                    // Captured by the title's click listener, so each created view starts
                    // collapsed and tracks its own expanded state.
                    var dropped = false
                    title.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(v: View) {
                            if(!dropped){
                                dropped = true
                                // Expanding gives the container WRAP_CONTENT height so the child
                                // fragments show. Collapsing sets height 0, which hides them
                                // without removing them.
                                val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.WRAP_CONTENT)
                                containerLayout?.layoutParams = params
                                containerLayout?.requestFocus()
                                dividerLine.visibility = View.VISIBLE
                                display.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_arrow_down))
                            }else{
                                dropped = false
                                val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        0)
                                containerLayout?.layoutParams = params
                                dividerLine.visibility = View.GONE
                                display.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_arrow_right))
                            }
                        }
                    })
                    view
                }
                (detail?.nodeName != "检查意见" && detail?.nodeName != "以上情况备注说明") && detail?.isLeaf == "1" ->{
                    // Every node with isLeaf "1" lands here, whatever its level.
                    leaves.add(this)
                    val view = inflater.inflate(R.layout.xd_share_leave, container, false)

                        Log.w("fragment", "leaf create!")
                    var hiddenText: LinearLayout? = view.findViewById(R.id.Linear_hidden)
                    val nodeNameText = view.findViewById<TextView>(R.id.xd_nodeName)
                    val scoreText = view.findViewById<TextView>(R.id.xd_score)
                    val labelText: TextView? = view.findViewById(R.id.xd_label)
                    val remarkText: TextView? = view.findViewById(R.id.xd_remark)
                    val t1 = view.findViewById<TextView>(R.id.title1)
                    val t2 = view.findViewById<TextView>(R.id.title2)
                    val t3 = view.findViewById<TextView>(R.id.title3)
                    val t4 = view.findViewById<TextView>(R.id.title4)
                    val tt1 = view.findViewById<TextView>(R.id.titleText1)
                    val tt2 = view.findViewById<TextView>(R.id.titleText2)
                    val tt3 = view.findViewById<TextView>(R.id.titleText3)
                    val tt4 = view.findViewById<TextView>(R.id.titleText4)
                    var tv1: LinearLayout = view.findViewById(R.id.titleView1)
                    var tv2: LinearLayout = view.findViewById(R.id.titleView2)
                    var tv3: LinearLayout = view.findViewById(R.id.titleView3)
                    var tv4: LinearLayout = view.findViewById(R.id.titleView4)
                    selectImage = view.findViewById(R.id.imageView)
                    // A leaf records its own sequence through setShare and then marks its parent
                    // and grandparent selected. Unselecting clears select first, so
                    // isParentUnselect sees this leaf as no longer selected when it checks its
                    // siblings.
                    val setSelect = object: View.OnClickListener{
                        override fun onClick(v: View) {
                            if (select.not()){
                                selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                                select = true
                                setShare()
                                isParentSelect()
                            }else {
                                selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                                select = false
                                unShare()
                                isParentUnselect()
                            }
                        }
                    }
                    selectImage?.setOnClickListener(setSelect)
                    hiddenText?.setOnClickListener(setSelect)

                    photoHolder = view.findViewById(R.id.photoholder)
                    nodeNameText.text = detail?.nodeName
                    // If several entries have vtype "001", the last one wins because the loop
                    // keeps overwriting.
                    var scoreValue: ContextValue? = null
                    val list: ArrayList<ContextValue> = arrayListOf()
                    list.removeAll(list)
                    // contextValue is read with !!, so a leaf needs a non-null contextValue list.
                    for (i in detail?.contextValue!!) {
                        if (i.vtype == "001") {
                            scoreValue = i
                        }
                    }
                    if(scoreValue?.vvalue != null){
                        val x:String? = scoreValue?.vvalue
                        // Purely digit scores are shown large and others smaller; for example "85"
                        // gets 24dip while "8.5" or "A+" gets 16dip.
                        if (isNumeric(x!!)) {
                            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24f)
                        }else{
                            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16f)
                        }
                    }


                    // A missing score shows a single space.
                    if (scoreValue?.vvalue == null) {
                        scoreText?.text = " "
                    } else{
                        scoreText?.text = scoreValue?.vvalue
                    }

                    // Collects the vtype "005" entries in order and fills one title row per entry.
                    // For example, two entries fill rows 1 and 2 and hide rows 3 and 4. With more
                    // than four entries no branch matches, so all four rows keep their layout
                    // text.
                    list.removeAll(list)
                    for (i in detail?.contextValue!!) {
                        if (i.vtype == "005") {
                            list.add(i)
                        }
                    }
                    if (list.size == 0) {
                        tv1.visibility = View.GONE
                        tv2.visibility = View.GONE
                        tv3.visibility = View.GONE
                        tv4.visibility = View.GONE
                    } else if (list.size == 1) {
                        tv2.visibility = View.GONE
                        tv3.visibility = View.GONE
                        tv4.visibility = View.GONE
                        t1.text = list[0].vtitle + " :"
                        tt1.text = list[0].vvalue
                    } else if (list.size == 2) {
                        tv3.visibility = View.GONE
                        tv4.visibility = View.GONE
                        t1.text = list[0].vtitle + " :"
                        t2.text = list[1].vtitle + " :"
                        tt1.text = list[0].vvalue
                        tt2.text = list[1].vvalue
                    } else if (list.size == 3) {
                        tv4.visibility = View.GONE
                        t1.text = list[0].vtitle + " :"
                        t2.text = list[1].vtitle + " :"
                        t3.text = list[2].vtitle + " :"
                        tt1.text = list[0].vvalue
                        tt2.text = list[1].vvalue
                        tt3.text = list[2].vvalue
                    } else if (list.size == 4) {
                        t1.text = list[0].vtitle + " :"
                        t2.text = list[1].vtitle + " :"
                        t3.text = list[2].vtitle + " :"
                        t4.text = list[3].vtitle + " :"
                        tt1.text = list[0].vvalue
                        tt2.text = list[1].vvalue
                        tt3.text = list[2].vvalue
                        tt4.text = list[3].vvalue
                    }

                    // Label and remark always come from the first contextValue entry, so the list
                    // needs at least one entry.
                    val showValue = detail?.contextValue?.get(0)!!
                    val label = showValue.vlabels
                    val remark = showValue.vremark
                    // Each of label and remark is shown when non-null and hidden when null, across
                    // all four combinations.
                    if (showValue.vremark == null && showValue.vlabels == null) {
                        labelText?.visibility = View.GONE
                        remarkText?.visibility = View.GONE
                    } else if (showValue.vremark == null && showValue.vlabels != null) {
                        labelText?.text = showValue.vlabels
                        remarkText?.visibility = View.GONE
                    } else if (showValue.vremark != null && showValue.vlabels == null) {
                        labelText?.visibility = View.GONE
                        remarkText?.text = showValue.vremark
                    } else {
                        labelText?.text = showValue.vlabels
                        remarkText?.text = showValue.vremark
                    }

                    //利用OkGo加载照片
                    for (i in detail?.picture!!) {
                        // Null or empty URLs are skipped. Each request is tagged with this
                        // fragment so onDestroyView can cancel it. Only onSuccess is overridden,
                        // so a failed download adds nothing, and bitmaps are appended as each
                        // download succeeds.
                        val pictureUrl = i.pictureUrl
                        if (!pictureUrl.isNullOrEmpty())
                            OkGo.get<Bitmap>(pictureUrl)
                                    .tag(this)
                                    .execute(object : BitmapCallback() {
                                        override fun onSuccess(response: Response<Bitmap>?) {

                                            val bitmap = response?.body()

                                            if (bitmap != null) {
                                                photoHolder?.addPhotoPreview(bitmap)
                                            }
                                        }
                                    })
                    }
                    view
                }
                (detail?.nodeName != "检查意见" && detail?.nodeName != "以上情况备注说明") -> {
                    // No matching layout: show a placeholder and skip building the child nodes
                    val view = TextView(activity)
                    // Hard-coded placeholder text shown for nodes that no layout matches.
                    view.text = "不存在对应UI"
                    return view
                }
                else -> {
                    // Only nodes named with one of the two excluded names reach this preview
                    // layout.
                    val view = inflater.inflate(R.layout.xd_template_share_preview, container, false)
                    val name: TextView = view.findViewById(R.id.nodeName)
                    name.text = detail?.nodeName

                    //获取vtitle和vvalue的内容
                    val value = detail?.contextValue?.get(0)!!

                    //检查意见
                    val title1 = view.findViewById<TextView>(R.id.title1)
                    val titleText1 = view.findViewById<TextView>(R.id.titleText1)
                    // This layout has two select icons, image and imageView, and each listener
                    // updates both so they always match. setShare then records either this node's
                    // own sequence or its descendants' sequences, depending on isLeaf. No parent
                    // or child icons are touched here.
                    selectImage = view.findViewById(R.id.image)
                    val imageView: ImageView? = view.findViewById(R.id.imageView)
                    // Same fixed 39 by 39 pixel sizing as the level-one branch.
                    val params = selectImage?.layoutParams as LinearLayout.LayoutParams
                    params.height = 39
                    params.width = 39
                    selectImage?.layoutParams = params
                    selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                    selectImage?.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(v: View) {
                            if (select.not()){
                                selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                                imageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                                select = true
                                setShare()
                            }else {
                                selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                                imageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                                select = false
                                unShare()
                            }
                        }
                    })
                    imageView?.setOnClickListener(object: View.OnClickListener{
                        override fun onClick(v: View) {
                            if (select.not()){
                                selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                                imageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                                select = true
                                setShare()
                            }else {
                                selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                                imageView?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                                select = false
                                unShare()
                            }
                        }
                    })
                    // Only the first contextValue entry is displayed here.
                    title1.text = value.vtitle + " :"
                    titleText1.text = value.vvalue


                    photoHolder = view.findViewById(R.id.photoholder)

                    val remarkText: TextView? = view.findViewById(R.id.xd_remark)
                    // The remark is set only when it is non-null and non-empty; otherwise the
                    // layout's own text stays.
                    if (value.vremark != "" && value.vremark != null) {
                        if (remarkText != null) {
                            remarkText.text = value.vremark
                        }
                    }

                    //利用OkGo加载照片
                    for (i in detail?.picture!!) {
                        // Same download path as the leaf branch: skip blank URLs, tag each request
                        // with this fragment, and add each successful bitmap to photoHolder.
                        val pictureUrl = i.pictureUrl
                        if (!pictureUrl.isNullOrEmpty())
                            OkGo.get<Bitmap>(pictureUrl)
                                    .tag(this)
                                    .execute(object : BitmapCallback() {
                                        override fun onSuccess(response: Response<Bitmap>?) {

                                            val bitmap = response?.body()

                                            if (bitmap != null) {
                                                photoHolder?.addPhotoPreview(bitmap)
                                            }
                                        }
                                    })
                    }

                    view
                }
            }
        }

        // A fragment without a tree node, such as one the system recreated, gets no child
        // fragments. Fragments that returned the placeholder never reach here either.
        val sons = treeNode?.sons ?: return view
        // Counter for 1-based son positions used to build each child's nodeSeq.
        var i = 0
        for (son in sons){
            i++
            val fragment = ShareNodeFragment()
            val myFragment = fragment.setArguments(son, shareNodes)
            // Root children get just their position, such as "3". Deeper children get the parent
            // path plus "*" and their position, such as "3*2". Only non-root creators set parent,
            // so level-one fragments have none.
            if(detail == null){
                myFragment.nodeSeq = i.toString()
            }else{
                myFragment.nodeSeq = nodeSeq + "*" + i.toString()
                myFragment.parent = this
            }
            // A child's own nodeSons stay empty until the child's view is created, so propagation
            // only reaches descendants whose views already exist.
            nodeSons.add(myFragment)
            // Each child's view goes into this fragment's R.id.container, which is what the
            // level-two expand toggle shows and hides.
            transaction?.add(R.id.container, myFragment)
        }
        transaction?.commit()
        return view
    }

    /**
     * For a leaf, adds its own nodeSeq once. For a non-leaf, walks only two levels: each leaf son
     * adds its own sequence, and each non-leaf son adds its sons' sequences. For example, "1" with
     * son "1*2" holding grandsons "1*2*1" and "1*2*2" adds those two. The contains checks keep
     * duplicates out of shareNodes, and nodeSeq!! requires a non-root fragment.
     */
    fun setShare(){
        if(detail?.isLeaf != "1") {
            for (fragment_son in nodeSons) {
                if (fragment_son.detail?.isLeaf != "1") {
                    for (fragment_grandson in fragment_son.nodeSons) {
                        if(fragment_grandson.nodeSeq!!.startsWith(nodeSeq!!)){
                            if (!shareNodes.contains(fragment_grandson.nodeSeq!!)) {
                                shareNodes.add(fragment_grandson.nodeSeq!!)
                            }
                        }
                    }
                } else{
                    if(fragment_son.nodeSeq!!.startsWith(nodeSeq!!)){
                        if (!shareNodes.contains(fragment_son.nodeSeq!!)) {
                            shareNodes.add(fragment_son.nodeSeq!!)
                        }
                    }
                }
            }
        }else{
            if (!shareNodes.contains(nodeSeq)) {
                shareNodes.add(nodeSeq!!)
            }
        }
    }

    /**
     * Exact inverse of setShare over the same two levels. It removes the same sequences when they
     * are present and leaves other fragments' entries alone.
     */
    fun unShare(){
        if(detail?.isLeaf != "1") {
            for (fragment_son in nodeSons) {
                if (fragment_son.detail?.isLeaf != "1") {
                    for (fragment_grandson in fragment_son.nodeSons) {
                        if(fragment_grandson.nodeSeq!!.startsWith(nodeSeq!!)){
                            if (shareNodes.contains(fragment_grandson.nodeSeq!!)) {
                                shareNodes.remove(fragment_grandson.nodeSeq!!)
                            }
                        }
                    }
                } else{
                    if(fragment_son.nodeSeq!!.startsWith(nodeSeq!!)){
                        if (shareNodes.contains(fragment_son.nodeSeq!!)) {
                            shareNodes.remove(fragment_son.nodeSeq!!)
                        }
                    }
                }
            }
        }else{
            if (shareNodes.contains(nodeSeq!!)) {
                shareNodes.remove(nodeSeq!!)
            }
        }
    }

    /**
     * Marks the parent and, if present, the grandparent selected, which reaches the level-one
     * fragment from a leaf under level two. It only sets icons and flags, so shareNodes gains
     * nothing from the ancestors.
     */
    fun isParentSelect(){
        if(parent != null){
            parent?.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
            parent?.select = true
            if(parent?.parent != null){
                parent?.parent?.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_select))
                parent?.parent?.select = true
            }
        }
    }

    /**
     * Clears an ancestor only when none of its sons are selected. For example, unselecting "1*2*1"
     * while "1*2*2" is still selected keeps "1*2" selected, and "1" then stays selected because
     * "1*2" is among its sons. The grandparent check runs even when the parent stays selected.
     */
    fun isParentUnselect() {
        if (parent != null) {
            if (parent?.nodeSons!!.none {it.select}) {
                parent?.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                parent?.select = false
            }
            if (parent?.parent != null) {
                if (parent?.parent?.nodeSons!!.none {it.select}) {
                    parent?.parent?.selectImage?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.xd_unselect))
                    parent?.parent?.select = false
                }
            }
        }
    }

    /**
     * Scans from the last character and returns false at the first non-digit, so "-5" and "8.5"
     * are false. An empty string passes, and Character.isDigit also accepts non-ASCII Unicode
     * digits.
     */
    private fun isNumeric(str: String): Boolean {
        var i = str.length
        while (--i >= 0) {
            if (!Character.isDigit(str[i])) {
                return false
            }
        }
        return true
    }
}
