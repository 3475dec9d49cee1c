/*
 * Holds one Detail and its child nodes, so nodes can form a tree of details.
 */
package com.evlerex.mobile.xd.classes

import com.evlerex.mobile.xd.model.Detail

class TreeNode {
    var detail:Detail?=null
    var sons:ArrayList<TreeNode> = ArrayList()
}
