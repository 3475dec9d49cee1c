/*
 * Shows a tree of NewDetail nodes as nested lists with a check mark on each row, so the user can
 * pick which parts to share. Each row type comes from nodeType, nodeLevel and the first
 * contextValue's vtype. Every non-default holder owns its own ShareAdapter filled with that row's
 * children, so one class renders every depth. A tap calls the listener the parent holder
 * installed: the parent flips the flag, pushes it down two levels, and reports to its own parent
 * only when all siblings end up selected or all end up unselected.
 */
package com.evlerex.mobile.xd.adapter

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.BitmapCallback
import com.lzy.okgo.model.Response
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.classes.PhotoWallLayout
import com.evlerex.mobile.xd.model.NewDetail

/**
 * Used at the top level and again inside every non-default holder; an outer caller fills data and
 * mOnClickListener, while each nested instance gets both from the holder that owns it.
 */
class ShareAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Taken from the parent in onCreateViewHolder and passed to the level 1 and level 2 holders,
     * so it stays null until the first holder is created.
     */
    var context: Context? = null
    /**
     * Rows of this list level. Holders replace it with a row's children list, so flag changes made
     * here land on the same NewDetail objects the parent row holds.
     */
    var data: ArrayList<NewDetail>? = ArrayList()
    /**
     * Passed to each row's bind; rows call it with their own position and parent line id, so
     * clicks do nothing unless it is set before binding.
     */
    var mOnClickListener: OnClickListener? = null
    
    /**
     * Codes 1 to 4 come from getItemViewType; any other code, including the default 0, gets the
     * empty DefViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        when (viewType) {
            1 -> {
                val view = View.inflate(context, R.layout.xd_template_branch1_share2, null)
                return N001L1ViewHolder(view)
            }
            2 -> {
                val view = View.inflate(context, R.layout.xd_template_branch2_preview2, null)
                return N001L2ViewHolder(view)
            }
            3 -> {
                val view = View.inflate(context, R.layout.xd_share_leave2, null)
                return N005V001ViewHolder(view)
            }
            4 -> {
                val view = View.inflate(context, R.layout.xd_template_share_preview2, null)
                return N005V005ViewHolder(view)
            }
            else -> {
                val view = View.inflate(context, R.layout.xd_template_root, null)
                return DefViewHolder(view)
            }
        }
    }
    
    /**
     * Nodes of type "001" are split by nodeLevel and nodes of type "005" by the vtype of their
     * first contextValue. Example: nodeType "005" with contextValue[0].vtype "005" gives 4, while
     * nodeType "001" with nodeLevel "3" falls through to the default.
     */
    override fun getItemViewType(position: Int): Int {
        val lineType = data?.get(position)
        if (lineType?.nodeType == "001") {
            if (lineType.nodeLevel == "1")
                return 1
            else if (lineType.nodeLevel == "2")
                return 2
        } else if (lineType?.nodeType == "005") {
            if (lineType.contextValue?.get(0)?.vtype == "001")
                return 3
            if (lineType.contextValue?.get(0)?.vtype == "005")
                return 4
        }
        // The base implementation returns 0, which onCreateViewHolder maps to DefViewHolder.
        return super.getItemViewType(position)
    }
    
    override fun getItemCount(): Int {
        // A null list counts as empty.
        return data?.size ?: 0
    }
    
    /**
     * The holder's class, not the stored view type, decides which bind runs. context!! depends on
     * onCreateViewHolder having run first, and RecyclerView always creates a holder before binding
     * it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is N001L1ViewHolder) {
            holder.bind(data!![position], context!!, mOnClickListener, position)
        } else if (holder is N001L2ViewHolder) {
            holder.bind(data!![position], context!!, mOnClickListener, position)
        } else if (holder is N005V001ViewHolder) {
            holder.bind(data!![position], mOnClickListener, position)
        } else if (holder is N005V005ViewHolder) {
            holder.bind(data!![position], mOnClickListener, position)
        } else if (holder is DefViewHolder) {
            holder.bind(data!![position])
        }
    }
    
    /**
     * Marks the children and grandchildren of the row at position; deeper nodes keep their flags.
     * Nothing is redrawn here, so the caller must notify afterwards.
     */
    fun selectAll(position: Int) {
        data?.get(position)?.children?.forEach {
            it.select = true
            it.children.forEach {
                it.select = true
            }
        }
    }
    
    /**
     * Mirror of selectAll that sets false, with the same two-level limit and the same need for a
     * notify afterwards.
     */
    fun unSelectAll(position: Int) {
        data?.get(position)?.children?.forEach {
            it.select = false
            it.children.forEach {
                it.select = false
            }
        }
    }
    
    /**
     * Level 1 row: a title, a check mark and the node's children in a nested one-column list.
     */
    class N001L1ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        /**
         * Created once per holder and reused on every bind; each bind swaps in the new row's
         * children and a new listener that captures that bind's lis.
         */
        val adapter = ShareAdapter()
        fun bind(detail: NewDetail, context: Context, lis: OnClickListener?, position: Int) {
            // Handles taps from the child rows in the nested list; lis belongs to the list that
            // holds this row, so news travels one level up through it.
            adapter.mOnClickListener = object : OnClickListener {
                // A child's own handler calls this once all of that child's children are selected.
                // tid picks the child by templateLineId; only its flag and its redraw change here,
                // and nothing is reported further up.
                override fun onItemSelectAll(tid: String) {
                    adapter.data?.forEachIndexed { index, it ->
                        if (it.templateLineId == tid) {
                            adapter.data!![index].select = true
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
                
                override fun onItemUnSelectAll(tid: String) {
                    adapter.data?.forEachIndexed { index, it ->
                        if (it.templateLineId == tid) {
                            adapter.data!![index].select = false
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
                
                // position indexes the nested list, and tid is the tapped child's
                // parentTemplateLineId. The flag is flipped first and then pushed two levels down,
                // so the tapped row's subtree matches it.
                override fun onSelectClick(position: Int, tid: String) {
                    adapter.data!![position].select = !adapter.data!![position].select
                    if (adapter.data!![position].select) {
                        adapter.selectAll(position)
                    } else {
                        adapter.unSelectAll(position)
                    }
                    // tell the parent when every child is selected or every child is unselected
                    var i1 = 0
                    var i2 = 0
                    adapter.data?.forEach {
                        if (it.select) {
                            i1++
                        } else {
                            i2++
                        }
                    }
                    // Example: with three siblings, two already selected, a tap on the third gives
                    // i1 = 3, equal to size, so the parent is told to select itself. With one of
                    // three selected, neither count reaches 3 and the parent's flag stays as it
                    // was.
                    if (adapter.data != null && i1 == adapter.data!!.size) {
                        lis?.onItemSelectAll(tid)
                    } else {
                        if (adapter.data != null && i2 == adapter.data!!.size) {
                            lis?.onItemUnSelectAll(tid)
                        }
                    }
                    // Rebinding the tapped row hands its holder the children again, so their new
                    // flags show.
                    adapter.notifyItemChanged(position)
                }
                
                // Expands or collapses a level 2 child; N001L2ViewHolder reads show at bind and
                // lists its children only when it is true.
                override fun onHeaderClick(position: Int) {
                    adapter.data!![position].show = !adapter.data!![position].show
                    adapter.notifyItemChanged(position)
                }
                
            }
            // Set right after the listener, so both belong to the same row; the nested list reads
            // these children once it is attached below.
            adapter.data = detail.children
            val recyclerView = itemView.findViewById<RecyclerView>(R.id.xd_template_branch1_share2_recycler)
            recyclerView.layoutManager = GridLayoutManager(context, 1)
            itemView.findViewById<RecyclerView>(R.id.xd_template_branch1_share2_recycler).adapter = adapter
            itemView.findViewById<TextView>(R.id.xd_template_branch1_share2_name).text = detail.nodeName
            // The whole selectView area, not just the icon, toggles this row through the parent's
            // listener.
            itemView.findViewById<LinearLayout>(R.id.selectView).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    lis?.onSelectClick(position, detail.parentTemplateLineId)
                }
            })
            if (detail.select) {
                itemView.findViewById<ImageView>(R.id.xd_image).setImageResource(R.drawable.xd_select)
            } else {
                itemView.findViewById<ImageView>(R.id.xd_image).setImageResource(R.drawable.xd_unselect)
            }
        }
        
    }
    
    /**
     * Level 2 row: like the level 1 row, but its children are listed only while show is true, and
     * a tap on the row flips that through the parent's onHeaderClick.
     */
    class N001L2ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val adapter = ShareAdapter()
        fun bind(detail: NewDetail, context: Context, lis: OnClickListener?, position: Int) {
            adapter.mOnClickListener = object : OnClickListener {
                override fun onItemSelectAll(tid: String) {
                    adapter.data?.forEachIndexed { index, it ->
                        if (it.templateLineId == tid) {
                            adapter.data!![index].select = true
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
                
                override fun onItemUnSelectAll(tid: String) {
                    adapter.data?.forEachIndexed { index, it ->
                        if (it.templateLineId == tid) {
                            adapter.data!![index].select = false
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
                
                // Left empty, so header taps from rows inside this list neither expand nor
                // collapse anything.
                override fun onHeaderClick(position: Int) {
                }
                
                // Same flow as in N001L1ViewHolder: flip the flag, push it two levels down, count
                // the siblings, and report to the parent only when a count equals the list size.
                override fun onSelectClick(position: Int, tid: String) {
                    adapter.data!![position].select = !adapter.data!![position].select
                    if (adapter.data!![position].select) {
                        adapter.selectAll(position)
                    } else {
                        adapter.unSelectAll(position)
                    }
                    var i1 = 0
                    var i2 = 0
                    adapter.data?.forEach {
                        if (it.select) {
                            i1++
                        } else {
                            i2++
                        }
                    }
                    if (adapter.data != null && i1 == adapter.data!!.size) {
                        lis?.onItemSelectAll(tid)
                    } else {
                        if (adapter.data != null && i2 == adapter.data!!.size) {
                            lis?.onItemUnSelectAll(tid)
                        }
                    }
                    adapter.notifyItemChanged(position)
                }
            }
            // A collapsed row gives the nested list an empty list instead of its children; the
            // children keep their flags while hidden.
            if (detail.show) {
                adapter.data = detail.children
            } else {
                adapter.data = ArrayList()
            }
            val recyclerView = itemView.findViewById<RecyclerView>(R.id.xd_template_branch2_preview2_recycler)
            recyclerView.layoutManager = GridLayoutManager(context, 1)
            itemView.findViewById<RecyclerView>(R.id.xd_template_branch2_preview2_recycler).adapter = adapter
            itemView.findViewById<TextView>(R.id.xd_template_branch2_preview2_name).text = detail.nodeName
            // Here only the icon toggles selection; a tap elsewhere on the row goes to
            // onHeaderClick below.
            itemView.findViewById<ImageView>(R.id.xd_template_branch2_preview2_img).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        lis?.onSelectClick(position, detail.parentTemplateLineId)
                    }
                }
            )
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    lis?.onHeaderClick(position)
                }
            })
            
            if (detail.select) {
                itemView.findViewById<ImageView>(R.id.xd_template_branch2_preview2_img).setImageResource(R.drawable.xd_select)
            } else {
                itemView.findViewById<ImageView>(R.id.xd_template_branch2_preview2_img).setImageResource(R.drawable.xd_unselect)
            }
        }
        
    }
    
    /**
     * Leaf row with vtype "001": a name, the first context value, a check mark and the node's
     * photos.
     */
    class N005V001ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        // bind adds the row's photos to a wall that cannot be emptied, so this holder serves one
        // row only: a rebound or another row gets a new holder instead of a wall already filled.
        init { setIsRecyclable(false) }
        /**
         * Receives the node's children and a listener, but this holder never attaches it to a
         * view.
         */
        val adapter = ShareAdapter()
        fun bind(detail: NewDetail, lis: OnClickListener?, position: Int) {
            adapter.mOnClickListener = object : OnClickListener {
                override fun onItemSelectAll(tid: String) {
                    adapter.data?.forEachIndexed { index, it ->
                        if (it.templateLineId == tid) {
                            adapter.data!![index].select = true
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
                
                override fun onItemUnSelectAll(tid: String) {
                    adapter.data?.forEachIndexed { index, it ->
                        if (it.templateLineId == tid) {
                            adapter.data!![index].select = false
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
                
                override fun onHeaderClick(position: Int) {
                }
                
                override fun onSelectClick(position: Int, tid: String) {
                    adapter.data!![position].select = !adapter.data!![position].select
                    if (adapter.data!![position].select) {
                        adapter.selectAll(position)
                    } else {
                        adapter.unSelectAll(position)
                    }
                    var i1 = 0
                    var i2 = 0
                    adapter.data?.forEach {
                        if (it.select) {
                            i1++
                        } else {
                            i2++
                        }
                    }
                    if (adapter.data != null && i1 == adapter.data!!.size) {
                        lis?.onItemSelectAll(tid)
                    } else {
                        if (adapter.data != null && i2 == adapter.data!!.size) {
                            lis?.onItemUnSelectAll(tid)
                        }
                    }
                    adapter.notifyItemChanged(position)
                }
            }
            adapter.data = detail.children
            val tv = itemView.findViewById<TextView>(R.id.xd_share_leave2_nodeName)
            tv.text = detail.nodeName
            val tv2 = itemView.findViewById<TextView>(R.id.xd_share_leave2_score)
            // Reads index 0 directly; getItemViewType has already read contextValue[0] to choose
            // this row type, so the element is there.
            tv2.text = detail.contextValue[0].vvalue
            // A tap anywhere on the row toggles its selection through the parent's listener.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    lis?.onSelectClick(position, detail.parentTemplateLineId)
                }
            })
            if (detail.select) {
                itemView.findViewById<ImageView>(R.id.xd_share_leave2_imageView).setImageResource(R.drawable.xd_select)
            } else {
                itemView.findViewById<ImageView>(R.id.xd_share_leave2_imageView).setImageResource(R.drawable.xd_unselect)
            }
            
            // Each picture with a non-empty URL is fetched on its own request. Each success adds
            // one preview, so the wall fills as downloads finish, possibly out of list order; a
            // failed request or an empty body adds nothing.
            detail.picture.forEach {
                if (!it.pictureUrl.isNullOrEmpty()) {
                    // Tagged with this holder, so OkGo can find this holder's requests as a group
                    // by that tag.
                    OkGo.get<Bitmap>(it.pictureUrl)
                            .tag(this)
                            .execute(object : BitmapCallback() {
                                override fun onSuccess(response: Response<Bitmap>?) {
                                    val bitmap = response?.body()
                                    if (bitmap != null) {
                                        // Looked up when the bitmap arrives rather than at bind;
                                        // the ?. skips the add if the layout has no such view.
                                        val photoWallLayout = itemView.findViewById<PhotoWallLayout>(R.id.xd_share_leave2_photoholder)
                                        photoWallLayout?.addPhotoPreview(bitmap)
                                    }
                                }
                            })
                }
            }
        }
        
    }
    
    /**
     * Leaf row with vtype "005": a text block built from the node name and its filled context
     * values, a check mark and the node's photos.
     */
    class N005V005ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        // bind adds the row's photos to a wall that cannot be emptied, so this holder serves one
        // row only: a rebound or another row gets a new holder instead of a wall already filled.
        init { setIsRecyclable(false) }
        val adapter = ShareAdapter()
        fun bind(detail: NewDetail, lis: OnClickListener?, position: Int) {
            adapter.mOnClickListener = object : OnClickListener {
                override fun onItemSelectAll(tid: String) {
                    adapter.data?.forEachIndexed { index, it ->
                        if (it.templateLineId == tid) {
                            adapter.data!![index].select = true
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
                
                override fun onItemUnSelectAll(tid: String) {
                    adapter.data?.forEachIndexed { index, it ->
                        if (it.templateLineId == tid) {
                            adapter.data!![index].select = false
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
                
                override fun onHeaderClick(position: Int) {
                }
                
                override fun onSelectClick(position: Int, tid: String) {
                    adapter.data!![position].select = !adapter.data!![position].select
                    if (adapter.data!![position].select) {
                        adapter.selectAll(position)
                    } else {
                        adapter.unSelectAll(position)
                    }
                    var i1 = 0
                    var i2 = 0
                    adapter.data?.forEach {
                        if (it.select) {
                            i1++
                        } else {
                            i2++
                        }
                    }
                    if (adapter.data != null && i1 == adapter.data!!.size) {
                        lis?.onItemSelectAll(tid)
                    } else {
                        if (adapter.data != null && i2 == adapter.data!!.size) {
                            lis?.onItemUnSelectAll(tid)
                        }
                    }
                    adapter.notifyItemChanged(position)
                }
            }
            adapter.data = detail.children
            // Example: nodeName "Room" with values (title "Area", value "12") and (title "Note",
            // value " ") gives "Room\nArea:12\n". A blank value drops its title as well, and the
            // text always ends with a newline.
            val sb = StringBuffer()
            sb.append(detail.nodeName)
            sb.append("\n")
            detail.contextValue.forEach {
                if (!it.vvalue.isNullOrBlank()) {
                    sb.append(it.vtitle)
                    sb.append(":")
                    sb.append(it.vvalue)
                    sb.append("\n")
                }
            }
            val tv = itemView.findViewById<TextView>(R.id.xd_template_share_preview2_tv)
            tv.text = sb.toString()
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    lis?.onSelectClick(position, detail.parentTemplateLineId)
                }
            })
            if (detail.select) {
                itemView.findViewById<ImageView>(R.id.xd_template_share_preview2_img).setImageResource(R.drawable.xd_select)
            } else {
                itemView.findViewById<ImageView>(R.id.xd_template_share_preview2_img).setImageResource(R.drawable.xd_unselect)
            }
            
            detail.picture.forEach {
                if (!it.pictureUrl.isNullOrEmpty()) {
                    OkGo.get<Bitmap>(it.pictureUrl)
                            .tag(this)
                            .execute(object : BitmapCallback() {
                                override fun onSuccess(response: Response<Bitmap>?) {
                                    val bitmap = response?.body()
                                    if (bitmap != null) {
                                        // Same photo flow as N005V001ViewHolder, but the wall is
                                        // found under this layout's photoholder id.
                                        val photoWallLayout = itemView.findViewById<PhotoWallLayout>(R.id.photoholder)
                                        photoWallLayout?.addPhotoPreview(bitmap)
                                    }
                                }
                            })
                }
            }
        }
        
    }
    
    /**
     * Fallback for rows whose type matched no case; bind leaves the root template as inflated.
     */
    class DefViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        fun bind(detail: NewDetail) {
        }
        
    }
    
    /**
     * Link between a list and the holder that owns it; each holder implements it for its nested
     * list and passes news upward through the listener it was given.
     */
    interface OnClickListener {
        /**
         * position is the tapped row's index in the list whose listener is called.
         */
        fun onHeaderClick(position: Int)
        /**
         * tid is the tapped row's parentTemplateLineId, which is passed on to onItemSelectAll or
         * onItemUnSelectAll.
         */
        fun onSelectClick(position: Int, tid: String)
        /**
         * Sent upward once every row of a list is selected; the receiving list matches tid against
         * templateLineId.
         */
        fun onItemSelectAll(tid: String)
        /**
         * Sent upward once every row of a list is unselected; a mixed list sends neither call.
         */
        fun onItemUnSelectAll(tid: String)
    }
}
