exec(open("/work/wt/md2/tmp_gen/gen.py").read())
W1 = {"h": "0dp", "weight": "1"}
def listscreen(name):
    layout(name, ("LL", None, {}, [
        ("LH", None, {}, [("IV", "md_part_head_back"), ("TV", "md_bill_title", {"size": "18sp"}),
                          ("TV", "md_part_head_store_name", {"w": "0dp", "weight": "1"}),
                          ("BT", "md_part_head_create", {"text": "新建"})]),
        ("LL", "md_part_work", {"vis": "gone"}, [("VP", "md_part_viewPager", {"h": "120dp"})]),
        ("SRL", "md_part_swipe_refresh", W1, [("RV", "md_part_order_recycler_view")])]))
for n in ("md_activity_loss", "md_activity_replenish", "md_activity_print", "md_activity_rtn"):
    listscreen(n)
def cam():
    return [cl("md_part_detail_head_1", [("IV", "md_part_detail_back_1"), ("IV", "md_part_detail_input")], vis="gone"),
            cl("md_part_detail_head_2", [("IV", "md_part_detail_back_2"),
                                         ("ET", "md_part_input_barcode", {"single": "true", "ime": "actionDone", "hint": "请输入商品条码"}),
                                         ("BT", "md_part_input_switch_btn", {"text": "切换"}), ("IV", "md_part_detail_scan")]),
            ("ZX", "md_part_detail_qrCode", {"h": "200dp", "vis": "gone"})]
def mask(main):
    return ("FL", None, W1, [main, ("AM", "md_mask_layout", {"fg": "#80000000"}),
                             ("ACIV", "md_part_continue_scan_img", {"grav": "bottom|end"})])
def detail(name, delete=False, tick=False):
    heads = [("TV", "md_part_detail_vendName", {"size": "16sp"}), ("TV", "md_part_detail_businessName")]
    if tick: heads.append(("TV", "md_part_detail_tickNo"))
    foot = [("TV", "md_part_delete_btn", {"text": "整单重置"})] if delete else []
    foot.append(("TV", "md_part_finish_btn", {"text": "完成", "size": "16sp"}))
    layout(name, ("LL", None, {}, cam() + heads + [mask(("RV", "md_part_detail_recycler_view")), ("LH", None, {}, foot)]))
detail("md_activity_loss_detail"); detail("md_activity_replenish_detail"); detail("md_activity_print_detail")
detail("md_activity_rtn_detail", delete=True, tick=True)
layout("md_activity_item", ("LL", None, {}, cam() + [
    ("FL", None, W1, [cl("md_item_info", [("TV", "md_item_name", {"size": "16sp"}), ("RV", "md_item_recycle_view")], horiz=False),
                      cl("md_item_empty_background", [("TV", None, {"text": "请扫描或输入商品条码"})], vis="gone"),
                      ("AM", "md_mask_layout", {"fg": "#80000000"}),
                      ("ACIV", "md_part_continue_scan_img", {"grav": "bottom|end"})])]))
def chooser(name, back, rv, title):
    layout(name, ("LL", None, {}, [("LH", None, {}, [("IV", back), ("TV", None, {"text": title, "size": "18sp"})]),
                                    ("RV", rv, W1)]))
chooser("md_activity_loss_reason", "md_loss_choose_back", "md_loss_reason_recycler_view", "损溢原因")
chooser("md_activity_loss_type", "md_loss_choose_back", "md_loss_type_recycler_view", "损溢类型")
chooser("md_activity_replenish_reason", "md_replenish_choose_back", "md_replenish_type_recycler_view", "补货原因")
layout("md_activity_new_rtn", ("LL", None, {}, [("LH", None, {}, [("IV", "md_new_rtn_back"), ("TV", "md_new_rtn_title", {"size": "18sp"})]),
                                                 ("TV", "md_new_rtn_step"), ("RV", "md_new_rtn_recycler_view", W1)]))
layout("md_activity_d_prom", ("LL", None, {}, [
    ("LH", None, {}, [("IV", "md_body_head_back"), ("TV", "md_body_head_mode_name", {"size": "18sp"}),
                      ("TV", "md_body_head_store_name", {"w": "0dp", "weight": "1"}), ("IV", "md_body_head_screen"),
                      ("IV", "md_body_head_create")]),
    ("LH", None, {}, [("TV", "md_t_prom_input_code", {"text": "输入条码"}),
                      ("ET", "md_t_prom_input_code_ed", {"single": "true", "ime": "actionDone", "vis": "gone"})]),
    cl("md_body_order_work_layout", [("VP", "md_body_order_work_view_pager", {"h": "150dp"})], vis="gone"),
    ("RV", "md_body_order_list", W1)]))
layout("md_activity_d_prom_sure", ("LL", None, {}, [
    ("LH", None, {}, [("IV", "md_d_prom_sure_back"), ("TV", None, {"text": "临保促销确认", "size": "18sp"})]),
    ("TV", "md_d_prom_sure_item_name", {"size": "16sp"}), ("TV", "md_d_prom_sure_barcode"), ("RV", "md_d_prom_sure_list", W1),
    ("LH", None, {}, [("BT", "md_d_prom_sure_back_btn", {"text": "驳回"}), ("BT", "md_d_prom_sure_confirm_btn", {"text": "确认"})])]))
layout("md_activity_new_item", ("LL", None, {}, [
    ("LH", None, {}, [("IV", "md_new_item_back"), ("TV", None, {"text": "商品新增", "size": "18sp", "w": "0dp", "weight": "1"}),
                      ("TV", "md_new_item_save", {"text": "保存"})]),
    ("RV", "md_new_item_recycle", W1)]))
layout("md_activity_new_item_success", ("LL", None, {}, [
    ("IV", "md_item_success_back"), ("TV", "md_item_success_text", {"size": "20sp"}),
    ("BT", "md_item_success_check", {"text": "补货"}), ("BT", "md_item_success_new", {"text": "继续新增"}),
    ("BT", "md_item_success_print", {"text": "快速牌卡"})]))
layout("md_activity_cate", ("LL", None, {}, [
    ("LH", None, {}, [("IV", "md_cate_back"), ("TV", None, {"text": "选择分类", "size": "18sp"})]),
    cl("md_cate_selected_layout", [("TV", "md_cate_text_1"), ("IV", "md_cate_fold_2"), ("TV", "md_cate_text_2"),
                                   ("IV", "md_cate_fold_3"), ("TV", "md_cate_text_3")]),
    ("LH", None, W1, [("RV", "md_item_recycler_view_1", {"w": "0dp", "h": "match_parent", "weight": "1"}),
                      ("RV", "md_item_recycler_view_2", {"w": "0dp", "h": "match_parent", "weight": "2"})])]))
layout("md_activity_search", ("LL", None, {}, [
    cl("md_search_head_1", [("IV", "md_search_back"), ("TV", "md_search_title", {"size": "18sp", "w": "0dp", "weight": "1"}),
                            ("IV", "md_search_img")]),
    cl("md_search_head_2", [("ET", "md_search_edit", {"single": "true", "ime": "actionSearch", "hint": "搜索"}),
                            ("TV", "md_search_cancel", {"text": "取消"})], vis="gone"),
    ("FL", None, W1, [("RV", "md_search_recycle"), ("AM", "md_search_mask_layout", {"fg": "#80000000"})])]))
def row(name, delete):
    layout(name, ("LL", None, {"h": "wrap_content", "pad": "6dp"}, [
        ("TV", "md_itemName", {"size": "16sp"}),
        ("LH", None, {}, [("TV", "md_barcode"), ("TV", "md_capacity")]),
        ("LH", None, {}, [("TV", "md_item_adapter_text_1"), ("TV", "md_item_adapter_text_2"), ("TV", "md_item_adapter_text_3"),
                          ("TV", "md_item_adapter_text_4"), ("TV", "md_item_qty"), ("TV", "md_item_adapter_text_6")]),
        ("LH", delete, {"w": "wrap_content"}, [("TV", None, {"text": "删除"})])]))
row("md_detail_child", "md_stock_detail_delete"); row("md_print_detail_child", "md_print_detail_delete")
row("md_part_detail_child", "md_rtn_detail_delete")
WR = {"h": "wrap_content"}
layout("md_adapter_loss_type", ("LL", None, WR, [("TV", "md_loss_type", {"w": "match_parent", "pad": "12dp"})]))
layout("md_adapter_new_rtn", ("LL", None, WR, [("TV", "md_new_rtn_btn", {"w": "match_parent", "pad": "12dp"})]))
layout("md_adapter_cate_head", ("LL", "md_adapter_cate_head_layout", WR, [cl("md_adapter_cate_layout", [("TV", "md_item_cate", {"pad": "10dp"})])]))
layout("md_adapter_cate_detail", ("CL", "md_adapter_cate_detail_layout", WR, [("LH", None, {}, [
    cl("md_adapter_cate_layout", [("TV", "md_item_cate", {"pad": "10dp"})], w="0dp", weight="1"),
    ("TV", "md_adapter_cate_detail_confirm", {"text": "确定"})])]))
PR = ["title", "item_code", "item_name", "status_name", "time", "tv_price_1", "tv_price_2", "tv_date"]
layout("md_adapter_d_prom_mid", ("CV", "md_d_prom_mid_card_view", WR, [cl("md_d_prom_mid_layout_0",
    [("TV", "md_d_prom_mid_" + x) for x in PR + ["tv_progress", "tv_limit"]] + [("BT", "md_part_order_btn", {"text": "查看"})], horiz=False)]))
layout("md_adapter_d_prom_print", ("LL", None, {"h": "wrap_content", "pad": "6dp"},
    [("TV", "md_d_prom_print_" + x) for x in PR + ["tv_limit", "tv_new_code"]] + [("BT", "md_part_order_btn", {"text": "打印"})]))
layout("md_adapter_item_info_2", ("LH", None, WR, [("TV", "md_item_info_key"), ("TV", "md_item_info_value")]))
layout("md_adapter_new_item_head", ("LH", None, WR, [("TV", "md_new_item_head", {"size": "16sp", "w": "0dp", "weight": "1"}), ("IV", "md_new_item_head_img")]))
layout("md_adapter_new_item_button_more", ("LL", None, WR, [("TV", "md_new_item_btnm_text"), ("RV", "md_adapter_new_item_btnm_button_recycler")]))
layout("md_adapter_new_item_edit_1", ("LH", None, WR, [("TV", "md_new_item_edit1_text"), ("ET", "md_new_item_edit1_edit", {"single": "true"})]))
layout("md_adapter_new_item_edit_2", ("LH", None, WR, [("TV", "md_new_purPrice_text"), ("ET", "md_new_purPrice_edit", {"single": "true", "input": "numberDecimal"}),
                                                     ("ET", "md_new_maolilv_edit", {"single": "true", "input": "numberDecimal"})]))
layout("md_adapter_new_item_edit_3", ("LH", None, WR, [("TV", "md_new_item_edit3_text"), ("TV", "md_new_item_edit3_text_2", {"w": "0dp", "weight": "1"})]))
layout("md_adapter_new_item_flag", ("LH", None, WR, [("TV", "md_new_item_flag_title", {"w": "0dp", "weight": "1"}),
                                                   ("BT", "md_new_item_flag_button_1"), ("BT", "md_new_item_flag_button_2")]))
layout("md_adapter_new_item_button_more_button", ("LL", None, {"w": "wrap_content", "h": "wrap_content"}, [("BT", "md_new_item_button_more_button")]))
layout("md_adapter_new_item_search", ("LL", None, WR, [("TV", "md_new_item_search_text", {"w": "match_parent", "pad": "12dp"})]))
layout("md_adapter_pop_history_child", ("LL", None, {"h": "wrap_content", "pad": "4dp"}, [
    ("LH", None, {}, [("TV", "md_adapter_pop_history_sqno"), ("TV", "md_adapter_pop_history_text"), ("TV", "md_adapter_pop_history_qty"),
                      ("TV", "md_adapter_pop_history_unit")]),
    ("LH", None, {}, [("TV", "md_adapter_pop_history_createdate"), ("TV", "md_history_op")])]))
layout("md_text_name_value", ("TV", None, {"w": "match_parent", "h": "wrap_content", "pad": "8dp"}))
layout("md_spinner_item", ("TV", None, {"w": "match_parent", "h": "wrap_content", "pad": "8dp"}))
layout("md_d_prom_add_dialog", cl("md_d_prom_add_root", [("IV", "md_d_prom_add_detail_back_2"),
    ("ET", "md_d_prom_add_input_barcode", {"single": "true", "ime": "actionDone"}),
    ("BT", "md_d_prom_add_switch_btn", {"text": "切换"}), ("IV", "md_d_prom_add_detail_scan")], h="wrap_content"))
P = "md_d_prom_new_dialog_"
def part(layoutid, kids, sp):
    return [cl(P + layoutid, kids), ("LL", sp if sp.startswith("md_d_prom_s") or sp.startswith("md_d_prom_c") else P + sp, {"h": "1dp", "bg": "#DDDDDD"})]
body = [("LH", None, {}, [("TV", P + "item_name", {"size": "16sp", "w": "0dp", "weight": "1"}), ("IV", "md_part_pop_close")]),
        ("TV", P + "barcode_title"), ("TV", P + "capacity"), ("TV", P + "model"), ("TV", P + "layout_nor_price_ed"),
        ("RV", P + "item_info_list")]
body += part("layout_rebate", [("TV", None, {"text": "折扣率"}), ("ET", P + "rebate_ed", {"input": "numberDecimal"})], "rebate_sp")
body += part("layout_rebate_price", [("TV", None, {"text": "促销价"}), ("ET", P + "sale_off_price_ed", {"input": "numberDecimal"})], "rebate_price_sp")
body += part("layout_rebate_limit", [("TV", P + "layout_rebate_limit_tv_1", {"text": "限量"}), ("ET", P + "limit_ed", {"input": "numberDecimal"}),
                                     ("TV", P + "layout_rebate_limit_tv_2")], "rebate_limit_sp")
body += part("layout_start_date", [("TV", None, {"text": "开始日期"}), ("ET", P + "start_date_ed")], "start_date_sp")
body += part("layout_end_date", [("TV", None, {"text": "结束日期"}), ("ET", P + "end_date_ed")], "end_date_sp")
body += [cl(P + "layout_rebate_weight", [("TV", None, {"text": "重量"}), ("ET", P + "weight_ed", {"input": "numberDecimal"})]),
         cl(P + "layout_rebate_amt", [("TV", None, {"text": "金额"}), ("ET", P + "amt_ed", {"input": "numberDecimal"})])]
body += part("layout_new_barcode", [("TV", None, {"text": "新条码"}), ("TV", P + "new_barcode_tv")], "new_barcode_sp")
body += part("layout_new_barcode_2", [("TV", None, {"text": "历史条码"}), ("SP", P + "new_barcode_spinner", {"w": "0dp", "weight": "1"})], "new_barcode_sp_2")
body += part("layout_remark", [("TV", None, {"text": "备注"}), ("ET", P + "remark_ed")], "remark_sp")
body += [("RV", P + "reason_list"), ("LL", P + "reason_list_sp", {"h": "1dp", "bg": "#DDDDDD"}),
         ("RV", "md_d_prom_storage_list"), ("LL", P + "storage_list_sp", {"h": "1dp", "bg": "#DDDDDD"}),
         ("RV", "md_d_prom_sales_channel_list"), ("LL", "md_d_prom_sales_channel_list_sp", {"h": "1dp", "bg": "#DDDDDD"}),
         ("RV", "md_d_prom_channel_level_list"), ("LL", "md_d_prom_channel_level_list_sp", {"h": "1dp", "bg": "#DDDDDD"}),
         ("BT", P + "confirm", {"text": "保存"})]
layout("md_d_prom_detail_pop", ("SV", P + "scrollview", {}, [("LL", None, {"pad": "8dp"}, body)]))
layout("md_dialog_item_detail", ("LL", None, {"h": "wrap_content", "pad": "12dp"}, [
    ("LH", None, {}, [("TV", "md_part_pop_title_itemName", {"size": "16sp", "w": "0dp", "weight": "1"}), ("IV", "md_part_pop_close")]),
    ("TV", "md_dialog_item_info"),
    ("LH", None, {}, [("TV", None, {"text": "已录数量"}), ("TV", "md_dialog_item_total")]),
    ("SP", "md_dialog_item_choice_1", {"vis": "gone"}), ("SP", "md_dialog_item_choice_2", {"vis": "gone"}),
    ("LH", None, {}, [("TV", None, {"text": "数量"}), ("ET", "md_part_edit_qty", {"input": "numberDecimal", "single": "true"})]),
    ("BT", "md_dialog_item_confirm", {"text": "保存", "w": "match_parent"}),
    ("RV", "md_dialog_item_history", {"h": "160dp"})]))
layout("md_dialog_print", ("LL", None, {"h": "wrap_content", "pad": "12dp"}, [
    ("TV", "md_dialog_print_msg", {"text": "正在读取牌卡…", "size": "16sp"}),
    ("LH", None, {}, [("BT", "md_dialog_print_cancel", {"text": "取消"}), ("BT", "md_dialog_print_confirm", {"text": "打印"})])]))
layout("md_dialog_select_printer", ("LL", None, {"h": "wrap_content", "pad": "12dp"}, [
    ("TV", None, {"text": "选择打印机", "size": "16sp"}),
    ("TV", "md_dialog_select_printer_empty", {"text": "没有已配对的蓝牙设备", "vis": "gone"}),
    ("LV", "md_dialog_select_printer_list", {"h": "240dp"})]))
