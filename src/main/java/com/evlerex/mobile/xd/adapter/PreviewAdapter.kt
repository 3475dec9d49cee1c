/*
 * Shows a tree of NewDetail nodes as nested lists. getItemViewType picks a row layout from each
 * node's nodeType, nodeLevel and first contextValue entry, and onBindViewHolder hands the node to
 * the matching holder. A level-one "001" node holds a nested PreviewAdapter over its children. In
 * that nested list, a level-two "001" row reports clicks through OnClickListener, and the owner
 * flips that child's show flag and rebinds it, so the child's own rows appear or vanish. "005"
 * nodes show a label and download their pictures into a PhotoWallLayout.
 */
package com.evlerex.mobile.xd.adapter

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.BitmapCallback
import com.lzy.okgo.model.Response
import com.evlerex.mobile.xd.R
import com.evlerex.mobile.xd.classes.PhotoWallLayout
import com.evlerex.mobile.xd.model.NewDetail

import java.util.ArrayList
import java.util.Objects

class PreviewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Taken from the parent in onCreateViewHolder and passed to the level-one and level-two
     * holders on bind; it stays null until the first holder is created.
     */
    var context: Context? = null

    /**
     * Rows in display order; getItemCount treats null as an empty list.
     */
    var data: ArrayList<NewDetail>? = ArrayList()

    /**
     * Passed to the holders on bind; of these, only the level-two holder calls it, when its whole
     * row is clicked.
     */
    var mOnClickListener: OnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // 存储一份context引用
        context = parent.context
        // View types 1 to 4 come from getItemViewType; any other value, including the base
        // default, gets an empty DefViewHolder.
        return when (viewType) {
            1 -> N001L1ViewHolder(View.inflate(context, R.layout.xd_template_branch1_share2, null))
            2 -> N001L2ViewHolder(View.inflate(context, R.layout.xd_template_branch2_preview2, null))
            3 -> N005V001ViewHolder(View.inflate(context, R.layout.xd_share_leave2, null))
            4 -> N005V005ViewHolder(View.inflate(context, R.layout.xd_template_share_preview2, null))
            else -> DefViewHolder(View.inflate(context, R.layout.xd_template_root, null))
        }
    }

    override fun getItemViewType(position: Int): Int {
        val detail = data?.get(position)
        // Tests run in order and the first match wins. Example: nodeType "005" with
        // contextValue[0].vtype "001" gives 3, which becomes an N005V001ViewHolder on
        // xd_share_leave2. A "005" node needs a non-empty contextValue, since element 0 is read.
        return if (detail?.nodeType == "001" && detail.nodeLevel == "1") {
            1
        } else if (detail?.nodeType == "001" && detail.nodeLevel == "2") {
            2
        } else if (detail?.nodeType == "005" && detail.contextValue?.get(0)?.vtype == "001") {
            3
        } else if (detail?.nodeType == "005"
            && detail.contextValue?.get(0)?.vtype == "005"
        ) {
            4
        } else {
            // Unmatched nodes fall through to the base value, which onCreateViewHolder maps to
            // DefViewHolder.
            super.getItemViewType(position)
        }
    }


    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatch follows the holder class, which onCreateViewHolder chose from the same view
        // type, so each node reaches the bind written for it; the !! on context holds because a
        // holder is created before it is bound.
        when (holder) {
            is N001L1ViewHolder -> holder.bind(
                data!![position], context!!,
                mOnClickListener, position
            )
            is N001L2ViewHolder -> holder.bind(
                data!![position], context!!,
                mOnClickListener, position
            )
            is N005V001ViewHolder -> holder.bind(
                data!![position], mOnClickListener, position
            )
            is N005V005ViewHolder -> holder.bind(
                data!![position], mOnClickListener, position
            )
            is DefViewHolder -> holder.bind(data!![position])
        }
    }

    /**
     * 全选
     */
    fun selectAll(position: Int) {
        // Marks every child of the row and every grandchild as selected; each child must have a
        // non-null children list. Only the model changes: no notify call is made, so rows on
        // screen are not rebound by this.
        val detail = data?.get(position)
        detail?.children?.forEach {
            it.select = true
            it.children!!.forEach { child ->
                child.select = true
            }
        }
    }

    /**
     * 全不选
     */
    fun unSelectAll(position: Int) {
        // Mirror of selectAll that clears select on the same two levels, with the same non-null
        // children rule and no notify call.
        val detail = data?.get(position)
        detail?.children?.forEach {
            it.select = false
            it.children!!.forEach { child ->
                child.select = false
            }
        }
    }

    interface OnClickListener {
        fun onHeaderClick(position: Int)
    }

    /**
     * Fallback for unrecognised nodes; bind leaves the inflated xd_template_root untouched.
     */
    class DefViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        fun bind(detail: NewDetail) {
        }
    }

    /**
     * N005V005节点
     */
    class N005V005ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        // bind adds the row's photos to a wall that cannot be emptied, so this holder serves one
        // row only: a rebound or another row gets a new holder instead of a wall already filled.
        init { setIsRecyclable(false) }
        val adapter = PreviewAdapter()

        fun bind(
            detail: NewDetail,
            mOnClickListener: OnClickListener?,
            position: Int
        ) {
            adapter.mOnClickListener = object : OnClickListener {
                override fun onHeaderClick(position: Int) {
                }
            }
            adapter.data = detail.children

            // The label joins the node name and the first context value with a colon, e.g.
            // nodeName "Floor" and vvalue "3" give "Floor:3"; contextValue must be non-null.
            itemView.findViewById<TextView>(R.id.xd_template_share_preview2_tv).text =
                detail.nodeName + ":" + detail.contextValue!![0]
                    .vvalue

            itemView.findViewById<ImageView>(R.id.xd_template_share_preview2_img).apply {
                visibility = View.GONE
            }

            // A null picture list throws NullPointerException with the given message; an empty one
            // starts no downloads.
            for (pic in Objects.requireNonNull(
                detail.picture,
                "null cannot be cast to non-null type java.util.ArrayList<com.evlerex.mobile.xd.model.Picture!>"
            )!!) {
                if (!pic.pictureUrl.isNullOrEmpty()) {
                    // Each URL is fetched on its own and tagged with this holder, so the requests
                    // can be cancelled together by that tag; photos are added in the order
                    // downloads finish, which need not match the list order.
                    OkGo.get<Bitmap>(pic.pictureUrl)
                        .tag(this)
                        .execute(object : BitmapCallback() {
                            override fun onSuccess(response: Response<Bitmap>?) {
                                // Only onSuccess is handled here, and a response with no bitmap
                                // adds nothing to the wall.
                                response?.body()?.let {
                                    itemView.findViewById<PhotoWallLayout>(R.id.photoholder)
                                        ?.addPhotoPreview(it)
                                }
                            }
                        })
                }
            }
        }
    }

    /**
     * N005V001节点
     */
    class N005V001ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        // bind adds the row's photos to a wall that cannot be emptied, so this holder serves one
        // row only: a rebound or another row gets a new holder instead of a wall already filled.
        init { setIsRecyclable(false) }
        val adapter = PreviewAdapter()

        fun bind(
            detail: NewDetail,
            mOnClickListener: OnClickListener?,
            position: Int
        ) {
            adapter.mOnClickListener = object : OnClickListener {
                override fun onHeaderClick(position: Int) {
                }
            }
            adapter.data = detail.children

            // Name and first context value go to separate views here, unlike the single combined
            // label of N005V005ViewHolder.
            itemView.findViewById<TextView>(R.id.xd_share_leave2_nodeName).text = detail.nodeName
            val contextValue = detail.contextValue!!
            itemView.findViewById<TextView>(R.id.xd_share_leave2_score).text =
                contextValue[0].vvalue

            itemView.findViewById<ImageView>(R.id.xd_share_leave2_imageView).apply {
                visibility = View.GONE
            }

            // Same download loop as N005V005ViewHolder, but photos go to
            // xd_share_leave2_photoholder.
            for (pic in Objects.requireNonNull(
                detail.picture,
                "null cannot be cast to non-null type java.util.ArrayList<com.evlerex.mobile.xd.model.Picture!>"
            )!!) {
                if (!pic.pictureUrl.isNullOrEmpty()) {
                    OkGo.get<Bitmap>(pic.pictureUrl)
                        .tag(this)
                        .execute(object : BitmapCallback() {
                            override fun onSuccess(response: Response<Bitmap>?) {
                                response?.body()?.let {
                                    itemView.findViewById<PhotoWallLayout>(R.id.xd_share_leave2_photoholder)
                                        ?.addPhotoPreview(it)
                                }
                            }
                        })
                }
            }
        }

    }

    /**
     * N001L2节点
     */
    class N001L2ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val adapter = PreviewAdapter()

        fun bind(
            detail: NewDetail,
            context: Context,
            mOnClickListener: OnClickListener?,
            position: Int
        ) {
            adapter.mOnClickListener = object : OnClickListener {
                override fun onHeaderClick(position: Int) {
                }
            }
            // The show flag, flipped by the owning level-one holder's listener, decides whether
            // the nested list gets the node's children or an empty list, so a collapsed node
            // rebinds with no child rows.
            if (detail.show) {
                adapter.data = detail.children
            } else {
                adapter.data = ArrayList()
            }
            itemView.findViewById<RecyclerView>(R.id.xd_template_branch2_preview2_recycler)
                .apply {
                    // A one-span grid lays the children out as a single column; a new layout
                    // manager is set on every bind.
                    layoutManager = GridLayoutManager(context, 1)
                    adapter = this@N001L2ViewHolder.adapter
                }
            itemView.findViewById<TextView>(R.id.xd_template_branch2_preview2_name).text = detail.nodeName
            // 点击整个节点时通知上层展开或收起
            itemView.setOnClickListener {
                // Reports the position given at bind time; inside a level-one holder's nested
                // adapter this toggles show and rebinds this row.
                mOnClickListener?.onHeaderClick(position)
            }

            itemView.findViewById<ImageView>(R.id.xd_template_branch2_preview2_img).apply {
                visibility = View.GONE
            }
        }

    }

    /**
     * N001L1节点
     */
    class N001L1ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        val adapter = PreviewAdapter()

        fun bind(
            detail: NewDetail,
            context: Context,
            mOnClickListener: OnClickListener?,
            position: Int
        ) {
            adapter.mOnClickListener = object : OnClickListener {
                override fun onHeaderClick(position: Int) {
                    // Flips the clicked child's show flag and rebinds only that row. Example:
                    // child 2 with show false is clicked, show becomes true, and row 2's
                    // N001L2ViewHolder binds again with its children filled in.
                    adapter.data!![position].show = !adapter.data!![position].show
                    adapter.notifyItemChanged(position)
                }
            }
            // The nested adapter holds the same children list as the node, not a copy, so show
            // flags flipped by its listener stay on detail.children.
            adapter.data = detail.children
            itemView.findViewById<RecyclerView>(R.id.xd_template_branch1_share2_recycler)
                .apply {
                    layoutManager = GridLayoutManager(context, 1)
                    adapter = this@N001L1ViewHolder.adapter
                }
            itemView.findViewById<TextView>(R.id.xd_template_branch1_share2_name).text = detail.nodeName
            itemView.findViewById<ImageView>(R.id.xd_image).apply {
                visibility = View.GONE
            }
        }

    }

}
