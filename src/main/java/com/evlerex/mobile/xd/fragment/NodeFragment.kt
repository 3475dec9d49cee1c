/*
 * Builds one section of a checklist tree. Each NodeFragment shows its TreeNode's detail as a root,
 * a level-1 branch with an icon, a collapsible level-2 header or an editable leaf, then creates
 * one child NodeFragment per son and adds it into its own container. setArguments must run before
 * the view is created, because onCreateView reads treeNode, detail, leaves and context1. Leaf
 * edits (text fields, remark, radio choice, labels, photos) call onChangedListener; a parent that
 * has its own listener wraps each child's listener, rechecks its required children, recolours a
 * level-2 header and passes the event upward. Camera and album results become Base64
 * PictureForUpload entries, which calculate pads to six slots.
 */
package com.evlerex.mobile.xd.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.BitmapCallback
import com.lzy.okgo.model.Response
import com.evlerex.mobile.common.component.FNRadioGroup
import com.evlerex.mobile.common.util.Convert
import com.evlerex.mobile.common.util.FinalDatas
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.classes.PhotoHolderView
import com.evlerex.mobile.xd.classes.TreeNode
import com.evlerex.mobile.xd.model.ContextValue
import com.evlerex.mobile.xd.model.Detail
import com.evlerex.mobile.xd.model.PictureForUpload
import com.yancy.imageselector.ImageSelector

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashSet

class NodeFragment: Fragment(), Serializable{
    /**
     * Context given to setArguments. Child fragments are built with context1!!, so it must be set
     * before onCreateView reaches a node that has sons.
     */
    var context1: Context? = null
    /**
     * Labels currently selected on a leaf. It is seeded from vlabels of the first contextValue
     * entry and toggled by label clicks, and being a set means a duplicate name counts once.
     */
    var choosedlabels: HashSet<String> = HashSet<String>()
    /**
     * onCreateView declares a local cnt with the same name, so its counting loops never touch this
     * field.
     */
    var cnt : Int = 0
    var treeNode: TreeNode? = null
    var detail: Detail? = null
    var name: TextView? = null
    /**
     * Set to the 1-based position of the last "001" entry in contextValue, because cnt is
     * incremented before the type test. For example, types [005, 001] give 2.
     */
    var radioIndex: Int? = null
    var rgroup: FNRadioGroup? = null
    /**
     * Kept in the same order as the images in photoHolder. The delete listener removes by the
     * index photoHolder reports, so every add here is paired with an addPicture call.
     */
    var pictures: ArrayList<PictureForUpload> = ArrayList<PictureForUpload>()
    /**
     * One list shared by the whole tree through setArguments. Every leaf fragment appends itself
     * each time its view is created.
     */
    var leaves: ArrayList<NodeFragment> = ArrayList<NodeFragment>()
    /**
     * Buttons built from the first "001" entry's vlist, each with an id equal to its index. A
     * parent's change check reads their checked state, and selectRadio reads it too.
     */
    var radioButtons: ArrayList<RadioButton> = ArrayList<RadioButton>()
    var bitian: TextView? = null
    /**
     * onCreateView declares locals named titleText1 to titleText4, so these four fields are not
     * assigned there.
     */
    var titleText1: EditText? = null
    var titleText2: EditText? = null
    var titleText3: EditText? = null
    var titleText4: EditText? = null
    /**
     * Caption views of the "005" fields shown on this leaf, in row order.
     */
    var titleTexts: ArrayList<TextView> = ArrayList<TextView>()
    /**
     * Edit fields matching titleTexts. For a required child, the parent's change check treats any
     * empty one as unfinished.
     */
    var titleTexts1: ArrayList<EditText> = ArrayList<EditText>()
    /**
     * 0-based positions within contextValue of the "005" entries. The check layout always records
     * just 0.
     */
    var titleIndex: ArrayList<Int> = ArrayList<Int>()
    var containerView: LinearLayout? = null
    /**
     * Scratch flag for the parent's change check. It is reset to true on each check and cleared by
     * any unmet requirement.
     */
    var isfinish: Boolean = true
    var title: RelativeLayout? = null
    /**
     * Whether the level-2 container is expanded. It starts collapsed, and each header click flips
     * it.
     */
    var drop : Boolean = false
    var imageView : ImageView? = null
    /**
     * Result of the last change check; a level-2 header is coloured from it.
     */
    var finish : Boolean = false
    var parent : NodeFragment? = null
    var nodeSons : ArrayList<NodeFragment> = ArrayList()
    /**
     * Must be set before onCreateView runs. Children get a wrapping listener only if this is
     * non-null when they are created.
     */
    private var onChangedListener: OnChangedListener? = null
    /**
     * Read by onActivityResult after a camera result. uri is opened as the image stream, and
     * fileName is read for EXIF orientation, so both must be set before that result arrives.
     */
    internal var uri: Uri? = null
    internal var fileName: String? = null
    /**
     * Cleared after every handled camera or album result.
     */
    internal var path = ArrayList<String>()
    var photoHolder : PhotoHolderView? = null
    val glide = GlideLoader()
    var remark : EditText? = null
    /**
     * Passed unchanged to each child. It is reset to false after the child transaction and again
     * on every global layout pass.
     */
    var ischange : Boolean = false

    interface OnChangedListener {
        fun onChanged()
    }

    interface OnFinishedListener {
        fun onFinished()
    }

    fun setOnChangedListener(onChangedListener: OnChangedListener) {
        this.onChangedListener = onChangedListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Stores the node, its detail, the shared leaves list and the context in fields, and returns
     * this so it can be chained onto the constructor.
     */
    fun setArguments(treeNode: TreeNode, leaves: ArrayList<NodeFragment>, context: Context, ischange: Boolean): NodeFragment {
        this.treeNode = treeNode
        this.detail = treeNode.detail
        this.leaves = leaves
        context1 = context
        this.ischange = ischange
        return this
    }

    /**
     * Chooses a layout from detail. A null detail gives the root layout, nodeLevel "1" with isLeaf
     * "0" gives an icon branch, nodeLevel "2" with isLeaf "0" gives a collapsible header, and
     * isLeaf "1" at any level gives a leaf editor. Any other detail returns a bare TextView and
     * creates no children. After the chosen branch, one child fragment per son is added into
     * R.id.container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.w("fragment", "onCreateView")
        var view:View

        val fm = childFragmentManager
        // A single transaction collects every child add and is committed once after the loop.
        val ft = fm?.beginTransaction()

        if (detail == null) {
            view = inflater.inflate(R.layout.xd_template_root, container, false)
        } else if (detail?.nodeLevel == "1" && detail?.isLeaf == "0") {
            view = inflater.inflate(R.layout.xd_template_branch1, container, false)
            var image1 = view.findViewById<ImageView>(R.id.xd_image)
            // Only these node names change the icon; any other name keeps the layout's own image.
            when(detail?.nodeName) {
                "商品管理" -> image1.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.xd_product))
                "商品保质期抽检情况" -> image1.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.xd_baoziqi))
                "环境设施" -> image1.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.xd_enviorment))
                "门店经营情况" -> image1.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.xd_jinying))
                "服务规范" -> image1.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.xd_service))
                "现场管理情况" -> image1.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.xd_guanli))
            }
            var name1 = view.findViewById<TextView>(R.id.name)
            name1.text = detail?.nodeName
        } else if (detail?.nodeLevel == "2" && detail?.isLeaf == "0") {
            view = inflater.inflate(R.layout.xd_template_branch2, container, false)
            name = view.findViewById<TextView>(R.id.name)
            imageView = view.findViewById(R.id.imageView)
            title = view.findViewById(R.id.title)
            containerView = view.findViewById<LinearLayout>(R.id.container)
            var display = view.findViewById<ImageView>(R.id.display)
            var divider = view.findViewById<LinearLayout>(R.id.dividerLine)
            name?.text = detail?.nodeName
            // No entered data gives gray. Some data with every required son satisfied gives green,
            // and some data with gaps gives orange. finished is consulted only when doing returns
            // 1, and both read the saved detail values rather than live widgets.
            if ((doing(treeNode!!) == 1)) {
                if ((finished(treeNode!!) == 1)) {
                    name?.setTextColor(ContextCompat.getColor(context!!, R.color.xd_green))
                    imageView?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.xd_finish_green))
                } else {
                    name?.setTextColor(ContextCompat.getColor(context!!, R.color.xd_orange))
                    imageView?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.xd_shalou))
                }
            } else {
                name?.setTextColor(ContextCompat.getColor(context!!, R.color.xd_gray_02))
                imageView?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.xd_finish_gray))
            }

            var params: LinearLayout.LayoutParams
            // Expanding sets the container height to WRAP_CONTENT, and collapsing sets it to 0 and
            // hides the divider. Both keep width MATCH_PARENT.
            title?.setOnClickListener { view->
                var w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                var h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                containerView?.measure(w, h)
                var height = containerView?.measuredHeight
                if (!drop) {
                    drop = true
                    params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    containerView?.layoutParams = params
                    containerView?.requestFocus()
                    divider.visibility = View.VISIBLE
                    display?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.xd_arrow_down))
                } else {
                    drop = false
                    params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)
                    containerView?.layoutParams = params
                    divider.visibility = View.GONE
                    display?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.xd_arrow_right))
                }
            }

        } else if (detail?.isLeaf == "1") {
            // Registers this leaf in the list shared by the whole tree.
            leaves.add(this)

            // These two names use the single-field check layout. Since this test comes first, such
            // nodes never reach the general leaf layout below.
            if (detail?.nodeName == "检查意见" || detail?.nodeName == "以上情况备注说明") { //checklist
                view = inflater.inflate(R.layout.xd_template_check, container, false)

                bitian =  view.findViewById(R.id.bitian)
                name = view.findViewById<TextView>(R.id.nodeName)

                name?.setText(detail?.nodeName)

                var title1 = view.findViewById<TextView>(R.id.title1)
                var titleText1 = view.findViewById<EditText>(R.id.titleText1)
                var list = ArrayList<ContextValue>()

                list.removeAll(list)
                // The check layout needs at least one "005" entry, because list[0] is read right
                // after; with none it throws IndexOutOfBoundsException.
                for (ele in detail?.contextValue!!) {
                    if(ele.vtype == "005") {
                        list.add(ele)
                    }
                }
                this.titleTexts.removeAll(this.titleTexts)
                this.titleTexts1.removeAll(this.titleTexts1)
                this.titleIndex.removeAll(this.titleIndex)
                title1.text = list[0].vtitle + " :"
                titleText1.setText(list[0].vvalue)

                this.titleTexts.add(title1)
                this.titleTexts1.add(titleText1)
                this.titleIndex.add(0)

                titleText1?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun afterTextChanged(editable: Editable) {
                        onChangedListener?.onChanged()
                    }
                })

                var titleView1 = view.findViewById<LinearLayout>(R.id.titleView1)
                remark = view.findViewById<EditText>(R.id.remark)

                // The remark always comes from the first contextValue entry, whatever its type, so
                // contextValue must not be empty.
                var v = detail?.contextValue!![0]

                remark?.setText(v.vremark)
                remark?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun afterTextChanged(editable: Editable) {
                        onChangedListener?.onChanged()
                    }
                })
                photoHolder = view.findViewById<PhotoHolderView>(R.id.photoholder)

                // Deleting a photo removes the entry at the same index from pictures, which keeps
                // both lists aligned.
                photoHolder?.setOnDeleteListener(object: PhotoHolderView.OnDeleteListener {
                    override fun onDelete(index: Int) {
                        pictures.removeAt(index)

                        onChangedListener?.onChanged()
                    }
                })

                photoHolder?.onCameraClickListener = (CameraClickListener(this))

                // 加载已上传的图片
                val imglist = detail?.picture
                for (pic in imglist!!) {
                    if (!pic.pictureUrl.isNullOrEmpty())
                        OkGo.get<Bitmap>(pic.pictureUrl)
                                .tag(this)
                                .execute(object : BitmapCallback() {
                                    override fun onSuccess(response: Response<Bitmap>?) {
                                        val bitmap = response?.body()
                                        if (bitmap != null) {
                                            photoHolder?.addPicture(bitmap)
                                            var p = PictureForUpload(pic.seqno,pic.photoTime,Convert.bitMapToBase64(bitmap, 1.0),"N",pic.photoDesc)
                                            pictures.add(p)
                                        }
                                    }

                                })

                }

                // Resets ischange after each layout pass of this view.
                view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        ischange = false
                    }
                })
            }else{
                //leaf list
                view = inflater.inflate(R.layout.xd_template_leaf, container, false)
                bitian =  view.findViewById(R.id.bitian)
                name = view.findViewById<TextView>(R.id.nodeName)

                var title1 = view.findViewById<TextView>(R.id.title1)
                var title2 = view.findViewById<TextView>(R.id.title2)
                var title3 = view.findViewById<TextView>(R.id.title3)
                var title4 = view.findViewById<TextView>(R.id.title4)

                var titleText1 = view.findViewById<EditText>(R.id.titleText1)
                var titleText2 = view.findViewById<EditText>(R.id.titleText2)
                var titleText3 = view.findViewById<EditText>(R.id.titleText3)
                var titleText4 = view.findViewById<EditText>(R.id.titleText4)

                var titleView1 = view.findViewById<LinearLayout>(R.id.titleView1)
                var titleView2 = view.findViewById<LinearLayout>(R.id.titleView2)
                var titleView3 = view.findViewById<LinearLayout>(R.id.titleView3)
                var titleView4 = view.findViewById<LinearLayout>(R.id.titleView4)

                rgroup = view.findViewById<FNRadioGroup>(R.id.rgroup)
                remark = view.findViewById<EditText>(R.id.remark)
                var labelHolder = view.findViewById<LinearLayout>(R.id.labelHolder)

                var nodeName = detail?.nodeName
                if (nodeName == "检查意见") {
                    rgroup?.visibility = View.GONE
                    labelHolder?.visibility = View.GONE
                    photoHolder?.visibility = View.GONE
                }

                // Collects "005" entries and records their 0-based positions. For example, types
                // [001, 005, 005] give titleIndex [1, 2].
                var list = ArrayList<ContextValue>()
                var cnt = 0
                titleIndex.removeAll(titleIndex)
                for (ele in detail?.contextValue!!) {
                    if(ele.vtype == "005") {
                        list.add(ele)
                        titleIndex.add(cnt)
                    }
                    cnt += 1

                }

                // Only counts 0 to 4 are handled. Each branch hides the unused rows and refills
                // titleTexts and titleTexts1 in row order, so the parent's check sees only the
                // visible fields.
                if (list.size == 0) {
                    titleTexts.removeAll(titleTexts)

                    titleView1.visibility = View.GONE
                    titleView2.visibility = View.GONE
                    titleView3.visibility = View.GONE
                    titleView4.visibility = View.GONE
                } else if (list.size == 1) {
                    this.titleTexts.removeAll(this.titleTexts)
                    this.titleTexts1.removeAll(this.titleTexts1)

                    titleView2.visibility = View.GONE
                    titleView3.visibility = View.GONE
                    titleView4.visibility = View.GONE
                    title1.text = list[0].vtitle + " :"
                    this.titleTexts.add(title1)
                    titleText1.setText(list[0].vvalue)
                    this.titleTexts1.add(titleText1)
                    title1.layoutParams = (LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
                } else if (list.size == 2) {
                    this.titleTexts.removeAll(this.titleTexts)
                    this.titleTexts1.removeAll(this.titleTexts1)

                    titleView3.visibility = View.GONE
                    titleView4.visibility = View.GONE
                    title1.text = list[0].vtitle + " :"
                    title2.text = list[1].vtitle + " :"
                    this.titleTexts.add(title1)
                    this.titleTexts.add(title2)
                    titleText1.setText(list[0].vvalue)
                    titleText2.setText(list[1].vvalue)
                    this.titleTexts1.add(titleText1)
                    this.titleTexts1.add(titleText2)
                } else if (list.size == 3) {
                    this.titleTexts.removeAll(this.titleTexts)
                    this.titleTexts1.removeAll(this.titleTexts1)

                    titleView4.visibility = View.GONE

                    title1.text = list[0].vtitle + " :"
                    title2.text = list[1].vtitle + " :"
                    title3.text = list[2].vtitle + " :"
                    this.titleTexts.add(title1)
                    this.titleTexts.add(title2)
                    this.titleTexts.add(title3)
                    titleText1.setText(list[0].vvalue)
                    titleText2.setText(list[1].vvalue)
                    titleText3.setText(list[2].vvalue)
                    this.titleTexts1.add(titleText1)
                    this.titleTexts1.add(titleText2)
                    this.titleTexts1.add(titleText3)
                } else if (list.size == 4) {
                    this.titleTexts.removeAll(this.titleTexts)
                    this.titleTexts1.removeAll(this.titleTexts1)
                    title1.text = list[0].vtitle + " :"
                    title2.text = list[1].vtitle + " :"
                    title3.text = list[2].vtitle + " :"
                    title4.text = list[3].vtitle + " :"
                    this.titleTexts.add(title1)
                    this.titleTexts.add(title2)
                    this.titleTexts.add(title3)
                    this.titleTexts.add(title4)
                    titleText1.setText(list[0].vvalue)
                    titleText2.setText(list[1].vvalue)
                    titleText3.setText(list[2].vvalue)
                    titleText4.setText(list[3].vvalue)
                    this.titleTexts1.add(titleText1)
                    this.titleTexts1.add(titleText2)
                    this.titleTexts1.add(titleText3)
                    this.titleTexts1.add(titleText4)
                }


                // All four fields get watchers, hidden rows included. Every edit fires
                // onChangedListener.
                titleText1?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun afterTextChanged(editable: Editable) {
                        onChangedListener?.onChanged()
                    }
                })

                titleText2?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun afterTextChanged(editable: Editable) {
                        onChangedListener?.onChanged()
                    }
                })

                titleText3?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun afterTextChanged(editable: Editable) {

                        onChangedListener?.onChanged()
                    }
                })

                titleText4?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun afterTextChanged(editable: Editable) {
                        onChangedListener?.onChanged()
                    }
                })


                // As in the check layout, the remark is taken from the first contextValue entry.
                var v = detail?.contextValue!![0]
                remark?.setText(v.vremark)
                remark?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                    }

                    override fun afterTextChanged(editable: Editable) {

                        onChangedListener?.onChanged()
                    }
                })

                photoHolder = view.findViewById<PhotoHolderView>(R.id.photoholder)

                // Same pairing as in the check layout: the deleted index is removed from pictures
                // to keep it aligned with photoHolder.
                photoHolder?.setOnDeleteListener(object: PhotoHolderView.OnDeleteListener {
                    override fun onDelete(index: Int) {
                        pictures.removeAt(index)

                        onChangedListener?.onChanged()
                    }
                })

                //要求是否必填
                if(detail?.isNull == "1"){
                    name?.setText(detail?.nodeName + "(必填项)")
                }else{
                    name?.setText(detail?.nodeName + "(选填项)")
                }

                // Reuses list for "001" entries. Only the first entry's vlist builds buttons,
                // while radioIndex ends on the last one.
                list.removeAll(list)
                cnt = 0
                for (ele in detail?.contextValue!!) {
                    cnt += 1
                    if(ele.vtype == "001") {
                        list.add(ele)
                        radioIndex = cnt
                    }
                }
                if (list.size == 0) {
                    rgroup?.visibility = View.GONE
                } else {
                    // Options are split on commas; "A,B,C" gives three buttons with ids 0, 1 and
                    // 2. split always yields at least one element, so an empty vlist gives one
                    // blank button.
                    var radios = list[0].vlist!!.split(",")
                    var count = radios.size
                    if (count > 0) {
                        rgroup?.setChildMargin(0,0,10,10)
                        radioButtons.clear()
                        for (i in 0..(count - 1)) {
                            var rb = inflater.inflate(R.layout.xd_radio_button, null) as RadioButton
                            rb.text = radios[i]
                            // The id equals the index in radioButtons, which the checked-change
                            // listener uses to find the chosen button.
                            rb.id = i
                            // Every button's size follows the first option alone: 21dp if it is
                            // all digits, otherwise 14dp.
                            if (isNumeric(radios[0])) { //判断选项是否是数字
                                rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21f)
                            } else {
                                rb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                            }

                            rgroup?.addView(rb)
                            radioButtons.add(rb)
                        }
                    } else {
                        rgroup?.visibility = View.GONE
                    }
                }
                // Preselects the button whose text equals the saved vvalue. When there is no "001"
                // entry, radioButtons stays empty and list[0] is never read.
                for (i in 0..(radioButtons.size - 1)) {
                    var radioButton = radioButtons[i]
                    if(list[0].vvalue == radioButton.text) {
                        (radioButtons[i] as RadioButton).isChecked = true
                        (radioButtons[i] as RadioButton).setTextColor(ContextCompat.getColor(context!!, R.color.xd_black_01))
                        break
                    }
                }
                // Checked state and colour are set by hand for every index, so the chosen id is
                // black and all others gray.
                rgroup?.setOnCheckedChangeListener(object:FNRadioGroup.OnCheckedChangeListener {
                    override fun onCheckedChanged(radioGroup: FNRadioGroup, id: Int) {
                        for (k in 0..(radioButtons.size - 1)) {
                            var radioButton = radioButtons[k]
                            if(k == id) {
                                radioButton.isChecked = true
                                radioButton?.setTextColor(ContextCompat.getColor(context!!, R.color.xd_black_01))
                            } else {
                                radioButton.isChecked = false
                                radioButton?.setTextColor(ContextCompat.getColor(context!!, R.color.xd_gray_02))
                            }
                        }
                        onChangedListener?.onChanged()
                    }
                })

                // make label
                var values = detail?.contextValue!![0]
                // vlabelList holds every offered label, and vlabels the chosen ones. Both become
                // sets, so each name appears once and the display order follows set iteration, not
                // the string order.
                var labelListStrs = values.vlabelList?.split(",")?.toHashSet()
                var labelStrs = values.vlabels?.split(",")?.toHashSet()
                if (labelStrs != null) {
                    this.choosedlabels.addAll(labelStrs)
                }

                // Each label is built in code with zeroed minimum sizes, fixed margins and
                // padding, and 12dp text. A chosen label is black on green and an unchosen one
                // gray on white.
                var labelViews = ArrayList<BorderTextView>()
                if (labelListStrs != null) {
                    for (label in labelListStrs) {
                        var labelView = BorderTextView(context!!)

                        labelView.minWidth = (0)
                        labelView.minHeight = (0)
                        labelView.setMinimumHeight(0)
                        labelView.setMinimumWidth(0)
                        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        params.setMargins(1,3,39,3)
                        labelView.layoutParams = params
                        labelView.setPadding(30, 15, 30, 15)
                        labelViews.add(labelView)
                        labelView.text = label
                        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
                        labelView.setTextColor(ContextCompat.getColor(labelView.context!!, R.color.xd_gray_02))
                        labelHolder?.addView(labelView)

                        if (choosedlabels.contains(label)) {
                            labelView.setTextColor(ContextCompat.getColor(labelView.context!!, R.color.xd_black_01))
                            labelView.setBackgroundColor(ContextCompat.getColor(labelView.context!!, R.color.xd_green))
                        } else {
                            labelView.setTextColor(ContextCompat.getColor(labelView.context!!, R.color.xd_gray_02))
                            labelView.setBackgroundColor(ContextCompat.getColor(labelView.context!!, R.color.xd_white))
                        }

                        // A click toggles the label in choosedlabels, swaps its colours and
                        // reports the change.
                        labelView.setOnClickListener {
                            if (choosedlabels.contains(label)) {
                                choosedlabels.remove(label)
                                labelView.setTextColor(ContextCompat.getColor(labelView.context!!, R.color.xd_gray_02))
                                labelView.setBackgroundColor(ContextCompat.getColor(labelView.context!!, R.color.xd_white))
                            } else {
                                choosedlabels.add(label)
                                labelView.setTextColor(ContextCompat.getColor(labelView.context!!, R.color.xd_black_01))
                                labelView.setBackgroundColor(ContextCompat.getColor(labelView.context!!, R.color.xd_green))
                            }

                            onChangedListener?.onChanged()
                        }
                    }
                } else {
                    labelHolder.visibility = View.GONE
                }

                var photoHint = view.findViewById<TextView>(R.id.photoHint)
                // A required picture count shows a hint built from that number; without one the
                // hint is hidden.
                if (detail?.reqPictureQty != null) {
                    val n = detail?.reqPictureQty?.toInt()
                    photoHint.visibility = View.VISIBLE
                    photoHint.text = "需至少上传" + n + "张照片"
                } else {
                    photoHint.visibility = View.GONE
                }

                photoHolder?.onCameraClickListener = (CameraClickListener(this))

                // 加载已上传的图片
                val imglist = detail?.picture
                for (pic in imglist!!) {
                    if (!pic.pictureUrl.isNullOrEmpty())
                    OkGo.get<Bitmap>(pic.pictureUrl)
                            .tag(this)
                            .execute(object : BitmapCallback() {
                                override fun onSuccess(response: Response<Bitmap>?) {
                                    val bitmap = response?.body()
                                    if (bitmap != null) {
                                        photoHolder?.addPicture(bitmap)
                                        var p = PictureForUpload(pic.seqno,pic.photoTime,Convert.bitMapToBase64(bitmap, 1.0),"N",pic.photoDesc)
                                        pictures.add(p)
                                    }
                                }

                            })

                }

                view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        ischange = false
                    }
                })

            }

        } else {
            var tv = TextView(activity)
            tv.text = "不存在对应UI"
            return tv
        }


        // Each child shares leaves, context1 and ischange and gets this fragment as parent. A null
        // sons list creates no children.
        val sons: ArrayList<TreeNode> = treeNode?.sons ?: ArrayList()
        for(node in sons) {
            var n = NodeFragment().setArguments(node, leaves, context1!!,ischange)
            n.parent = this
            nodeSons.add(n)
            if (onChangedListener != null) {
                // On any child change, every son is rechecked from live widget state. A required
                // son (isNull "1") is unfinished if it has radio buttons but none checked, has
                // fewer pictures than reqPictureQty, or has an empty title field. For example,
                // reqPictureQty 2 with one picture makes it unfinished and the header orange.
                // Remarks, labels and optional sons are not checked.
                n.setOnChangedListener(object: OnChangedListener {
                    override fun onChanged() {
                        val listener: OnChangedListener? = this@NodeFragment.onChangedListener

                        finish = false
                        isfinish = true
                        for(x in nodeSons) {
                            if (x.detail?.isNull == "1") {
                                if(x.radioButtons.size > 0) {
                                    var cnt1 = 0
                                    x.radioButtons.forEach { rb ->
                                        if (rb.isChecked()) {
                                            cnt1 = 1
                                        }
                                    }
                                    if (cnt1 == 0) {
                                        isfinish = false
                                    }
                                }

                                if(x.detail?.reqPictureQty != null) {
                                    if (x.pictures.size < x.detail?.reqPictureQty?.toInt()!!) {
                                        isfinish = false
                                    }
                                }

                                if(x.titleTexts1.size > 0) {
                                    x.titleTexts1.forEach { tx ->
                                        if (tx.text?.toString() == "" || tx.text == null) {
                                            isfinish = false
                                        }
                                    }
                                }
                            }
                        }
                        if (isfinish) finish = true
                        // Only a level-2 fragment has a coloured header, so only it is recoloured.
                        // The event is then forwarded upward in every case.
                        if (this@NodeFragment.detail?.nodeLevel == "2") {
                            Log.e("lsy","call")
                            if (finish) {
                                name?.setTextColor(ContextCompat.getColor(context!!, R.color.xd_green))
                                imageView?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.xd_finish_green))
                            } else {
                                name?.setTextColor(ContextCompat.getColor(context!!, R.color.xd_orange))
                                imageView?.setImageDrawable(ContextCompat.getDrawable(context!!, R.drawable.xd_shalou))
                            }
                        }

                        // The wrapper is installed only when this fragment's listener was non-null
                        // at child creation, so it is expected to still be set here.
                        listener!!.onChanged()
                    }
                })
            }

            // Every layout that can have sons needs a view with id container to receive them.
            ft?.add(R.id.container, n)
        }
        ft?.commit()
        // Clears ischange once the child transaction has been committed.
        ischange = false
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                ischange = false
            }
        })
        return view
    }

    /**
     * True when every character is a digit, checked from the end. "10" gives true and "1a" false;
     * an empty string also gives true, because the loop never runs.
     */
    fun isNumeric(str: String): Boolean {
        for (i in str.length - 1 downTo 0) {
            if (!Character.isDigit(str.get(i))) {
                return false
            }
        }
        return true
    }

    /**
     * Returns 1 as soon as any son has a non-empty picture URL, or a vflag "Y" entry with
     * non-empty vlabels, vremark or vvalue; otherwise it returns 0. sons and each son's picture
     * and contextValue lists must be non-null, and a node with no sons gives 0.
     */
    fun doing(n:TreeNode) : Int {
        for(ele in n!!.sons!!) {
            val imglist = ele.detail?.picture
            for (pic in imglist!!) {
                if (!pic.pictureUrl.isNullOrEmpty()) {
                    return 1
                }
            }

            val nlist : ArrayList<ContextValue>
            nlist = ArrayList<ContextValue>()
            for(item in (ele.detail?.contextValue!!)) {
                if (item.vflag == "Y") {
                    nlist.add(item)
                }
            }
            for (item in nlist) {
                if (item.vlabels != null) {
                    if (item.vlabels != "") {
                        return 1
                    }
                }
                if (item.vremark != null) {
                    if (item.vremark != "") {
                        return 1
                    }
                }
                if(item.vvalue != null ) {
                    if(item.vvalue != "") {
                        return 1
                    }
                }
            }
        }
        return 0
    }

    /**
     * Returns 0 if any required son lacks enough uploaded pictures or has a flagged "001" or "005"
     * entry with an empty vvalue; otherwise it returns 1. Optional sons are skipped, so a node
     * with none required, or no sons, gives 1. For example, reqPictureQty 3 with two URLs gives 0.
     */
    fun finished(n: TreeNode): Int {
        for(ele in n!!.sons!!) {
            if (ele.detail?.isNull == "1") { //必填项
                var nlist : ArrayList<ContextValue>
                nlist = ArrayList<ContextValue>()
                for (item in ele.detail?.contextValue!!) {
                    if (item.vflag == "Y") {
                        nlist.add(item)
                    }
                }
                var cnt = 0
                val imglist = ele.detail?.picture
                for (pic in imglist!!) {
                    if (!pic.pictureUrl.isNullOrEmpty()) {
                        cnt ++
                    }
                }
                if(ele.detail?.reqPictureQty != null) {
                    val n = ele.detail?.reqPictureQty?.toInt()
                    if ( cnt >= n?.toInt()!!) {
                        for (item in nlist) {
                            if (item.vtype == "001" || item.vtype == "005") {
                                if (item.vvalue == null || item.vvalue == "") {
                                    return 0
                                }
                            }
                        }
                    } else {
                        return 0
                    }
                } else {
                    for (item in nlist) {
                        if (item.vtype == "001" || item.vtype == "005") {
                            if (item.vvalue == null || item.vvalue == "") {
                                return 0
                            }
                        }
                    }
                }
            }
        }
        return 1
    }

    // 根据路径读取bitmap
    fun loadingImageBitmap(imagePath:String) : Bitmap?{
        // 获取屏幕的宽和高
        val width = activity?.windowManager?.defaultDisplay!!.width
        val height = activity?.windowManager?.defaultDisplay!!.height
        var bitmap:Bitmap? = null
        // 先只读取图片尺寸，不分配内存
        val options = BitmapFactory.Options()
        // The first decode only fills outWidth and outHeight and returns no pixels.
        options.inJustDecodeBounds = true
        try {
            // 通过options获取图片的宽和高
            bitmap = BitmapFactory.decodeFile(imagePath,options)

            // Ratios are rounded up. A 4000x3000 image on a 1080x1920 display gives widthScale 4
            // and heightScale 2, so inSampleSize becomes 4. Scaling happens only when both ratios
            // exceed 1, and the decoder may round the factor down to a power of two.
            val widthScale = Math.ceil(options.outWidth.toDouble()/width.toDouble())
            val heightScale = Math.ceil(options.outHeight.toDouble()/height.toDouble())

            // 如果超出屏幕的宽和高
            if(widthScale>1&&heightScale>1){
                if(widthScale>heightScale){
                    // 宽度比例大
                    // 根据宽度比例截取
                    options.inSampleSize = widthScale.toInt()
                }else{
                    // 高度比例大
                    // 根据高度比例截取
                    options.inSampleSize = heightScale.toInt()
                }
            }

            // The second decode loads pixels at the chosen sample size. Any exception is printed
            // and the method returns whatever bitmap it has, possibly null.
            options.inJustDecodeBounds = false
            // 加载这张经过缩放的图片
            bitmap = BitmapFactory.decodeFile(imagePath,options)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        return bitmap
    }

    /**
     * A camera result decodes the image from uri and rotates it by its EXIF angle. An album result
     * decodes every path in "select_result". Each bitmap is then narrowed to 640 pixels wide if
     * wider, shown in photoHolder and stored with an empty seqno and the current time;
     * onChangedListener fires once per picture.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val requestSuccess =
                requestCode == FinalDatas.REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK
        // 相册选图返回
        val albumSuccess =
                requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK

        if (requestSuccess || albumSuccess) {
            var bitmap = ArrayList<Bitmap>()
            var bitLast:Bitmap? = null
            var rotate: Float
            var cbitmap: Bitmap? = null

            if (requestSuccess) {
                bitmap.add(context!!.contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) })
                rotate = readPictureDegree(fileName!!)
                // rotaingImageView may recycle the decoded bitmap, so the list slot is replaced
                // with the rotated result.
                bitmap[0] = rotaingImageView(rotate, bitmap[0])!!
            }

            if (albumSuccess) {
                val imageList = data?.getStringArrayListExtra("select_result")!!
                for (i in imageList) {
                    cbitmap = BitmapFactory.decodeFile(i)
                    bitmap.add(cbitmap!!)
                }
                bitLast = bitmap[0]
            }

            for (bit in bitmap) { //bitmap.size > 1 多选操作
                val value: Double
                var originWidth = 1
                var originHeight = 1
                var newWidth = 1
                var newHeight = 1
                originWidth = bit.width
                originHeight = bit.height
                newWidth = 640
                var scaled = bit
                // Height keeps the aspect ratio in integer math. A 1280x960 photo becomes 640x480.
                if (bit.width > newWidth.toFloat()) {
                    newHeight = originHeight * newWidth / originWidth
                    scaled = Convert.compressBitMap(bit, newHeight, newWidth)

                }

                // Quality is chosen from the unscaled bitmap's byte count: 0.7 above 500 KB,
                // otherwise 1.0.
                value = if (bit.byteCount > 500 * 1024) {
                    0.7
                } else {
                    1.0
                }

                try {
                    photoHolder?.addPicture(scaled)
                    var p = PictureForUpload("",SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()),Convert.bitMapToBase64(scaled, value),"N","")
                    pictures.add(p)

                    onChangedListener?.onChanged()

                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            path.removeAll(path)

        }

    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Flips, normal orientation and unreadable
     * files all give 0.
     */
    fun readPictureDegree(path: String): Float {
        var degree = 0f
        try {
            val exifInterface = ExifInterface(path)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270f
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return degree
    }


    fun getCompressPhoto(path: String): Bitmap {
        val options = BitmapFactory.Options()

        options.inJustDecodeBounds = false
        // The decoder may round this factor down to a power of two.
        options.inSampleSize = 10    //width，hight设为原来的十分一
        val bitmap = BitmapFactory.decodeFile(path, options)
        return bitmap
    }

    /**
     * Rotates by angle with filtering. If createBitmap returns a new bitmap, the source is
     * recycled, so callers must not use the passed bitmap afterwards.
     */
    fun rotaingImageView(angle: Float, bitmap:Bitmap): Bitmap? {
        // 旋转图片 动作
        var resizedBitmap: Bitmap? = null
        val matrix = Matrix()
        matrix.postRotate(angle)
        // 创建新的图片
        resizedBitmap = Bitmap.createBitmap(bitmap,0,0,bitmap!!.getWidth(), bitmap.getHeight(), matrix, true)
        if (resizedBitmap == null) {
            resizedBitmap = bitmap
        }
        if (bitmap != resizedBitmap) {
            bitmap.recycle()
        }
        return resizedBitmap
    }


    @Throws(IOException::class)
    fun savePhotoToSD(mbitmap:Bitmap, context: Context): String? {
        var stream: FileOutputStream? = null
        val file = File(Environment.getExternalStorageDirectory(), "pic")
        if (file.exists()) {
            file.delete()
        }
        file.createNewFile()
        val path = file.getPath()
        try {
            stream = FileOutputStream(path)
            mbitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            try {
                stream?.close()
                mbitmap.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return path
    }

    // 拍照得到的图片被旋转了，此方法修正后返回新图片的路径
    @Throws(IOException::class)
    fun amendRotatePhoto(originpath: String, context: Context): String? {
        // Decodes the file at reduced size, rotates it by its EXIF angle and saves the result,
        // returning savePhotoToSD's path.
        val degree = readPictureDegree(originpath)
        val bitmap = getCompressPhoto(originpath)
        return savePhotoToSD(rotaingImageView(degree, bitmap)!!, context)
    }

    /**
     * The copy holds the same PictureForUpload objects, so renumbering also changes the entries in
     * pictures. Entries are numbered from 1 and set to deleteFlag "N", then placeholders with null
     * data and flag "Y" are added up to six. Two pictures give seqno "1" and "2", then
     * placeholders "3" to "6"; more than six are kept as they are.
     */
    fun calculate() : ArrayList<PictureForUpload> {
        val result = ArrayList(pictures)

        result.forEachIndexed {index, element ->
            element.seqno= (index + 1).toString()
            element.deleteFlag = "N"
        }
        while (result.size < 6) result.add(PictureForUpload((result.size+ 1).toString(), "", null, "Y", ""))
        return result
    }

    /**
     * Text of the first checked radio button, or an empty string when none is checked or the leaf
     * has no buttons.
     */
    val selectRadio: String get() {
        radioButtons.forEach {
            if (it.isChecked) return it.text.toString()
        }
        return ""
    }
}
