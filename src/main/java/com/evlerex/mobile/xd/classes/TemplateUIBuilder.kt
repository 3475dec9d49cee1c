/*
 * Builds a tree from a flat list of Detail objects. Each detail becomes the node for its template
 * line id and is added to the sons of the node for its parent id. The node for the parent id
 * "root" becomes root. getBuilder reuses one shared builder, replacing its details and rebuilding
 * the tree.
 */
package com.evlerex.mobile.xd.classes

import com.evlerex.mobile.xd.model.Detail

class TemplateUIBuilder {
    private lateinit var details: List<Detail>
    var root: TreeNode? = null
    private val map: HashMap<String, TreeNode> = hashMapOf()

    private fun buildTree() {
        map.clear()
        root = null
        val it = details.iterator()
        while (it.hasNext()) {
            val detail = it.next()
            // A detail with a null id or parent id throws here.
            val templateLineId =  detail.getTemplateLineId()!!
            val parentTemplateLineId =  detail.getParentTemplateLineId()!!
            // getOrPut reuses a node that was already created as someone's parent and fills in its
            // detail now, so the order of the list does not matter.
            val child:TreeNode = map.getOrPut(templateLineId) { TreeNode() }
            child.detail = detail
            map.getOrPut(parentTemplateLineId) { TreeNode() }.also { parent ->
                if (parentTemplateLineId == "root") {
                    root = parent
                }
                parent.sons.add(child)
            }
        }
    }

    companion object {
        private var builder: TemplateUIBuilder? = null

        /**
         * Every call returns the same instance, so an earlier caller's tree and root are replaced.
         */
        fun getBuilder(details: List<Detail>): TemplateUIBuilder {
            val b = builder ?: TemplateUIBuilder().also { builder = it }
            b.details = details
            b.buildTree()
            return b
        }

    }
}
