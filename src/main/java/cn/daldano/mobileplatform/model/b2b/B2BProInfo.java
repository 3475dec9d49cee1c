/*
 * Holds one product record for display, with every value kept as a String and filled through
 * setters. Most getters return the stored value unchanged. The vipBuyLimit, brand, vendCode,
 * vendName and origin getters substitute a fixed text when the field is null. getGrossInteRest is
 * worked out from price and retailPrice each time it is called rather than stored, so those two
 * fields must already hold decimal strings before it is read.
 */
package cn.daldano.mobileplatform.model.b2b;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 商品信息
 */
public class B2BProInfo {

	private String itemId;
	private String code;
	private String barcode;
	private String nameFullCn;
	private String model;
	/**
	 * Read by getGrossInteRest through new BigDecimal(price). A null here throws
	 * NullPointerException and a non-numeric text throws NumberFormatException on every branch
	 * there, so set this before asking for the margin.
	 */
	private String price;
	/**
	 * May be null: getGrossInteRest then treats the retail price as 0 and returns the plain
	 * negated price.
	 */
	private String retailPrice;
	private String itemSpec;
	private String startDate;
	private String endDate;
	private String stockQty;
	private String shelfLife;
	private String actDesc;
	private String comNameZh;
	private String limitType;
	/**
	 * Left null when no limit was given; getVipBuyLimit then reports a fixed display text instead.
	 */
	private String vipBuyLimit;
	private String grossInteRest;
	private String custPropertyValues;
	private String typeCode;

	private String imgUrl;//图片地址
	private String itemMCode;
	private String actId;
	private String actName;
	private String comId;
	private String typeName;

	private String deliveryCode;//配送方式
	private String deliveryName;//配送名称
	private String spec;//包装规格
	private String description;//描述
	private String uppQty;
	private String uppQty2;
	private String minPoQty;

	private String hasStock;


	private String packSize;

	private String sales;//销售量
	private String brand;
	private String vendCode;
	private String vendName;
	private String temperatureCode;
	private String temperatureName;
	private String qtyExisted;
	private String oddFlag;
	private String saleUnit;

	private String psDate;
	private String peDate;
	private String origin;
	private String grossWeight;

	private String deptId;
	private String deptName;
	private String supplyPackSize;
	private String itemMCodeBy;


	public String getItemMCodeBy() {
		return itemMCodeBy;
	}

	public void setItemMCodeBy(String itemMCodeBy) {
		this.itemMCodeBy = itemMCodeBy;
	}

	public String getCustPropertyValues() {
		return custPropertyValues;
	}

	public void setCustPropertyValues(String custPropertyValues) {
		this.custPropertyValues = custPropertyValues;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getItemMCode() {
		return itemMCode;
	}

	public void setItemMCode(String itemMCode) {
		this.itemMCode = itemMCode;
	}

	/**
	 * Only null is replaced; an empty string is returned as it is, so callers can tell "never set"
	 * apart only by comparing against the default text.
	 */
	public String getVipBuyLimit() {
		if(vipBuyLimit==null){
			return "不限量";
		}
		return vipBuyLimit;
	}

	public void setVipBuyLimit(String vipBuyLimit) {
		this.vipBuyLimit = vipBuyLimit;
	}

	public String getLimitType() {
		return limitType;
	}

	public String getRetailPrice() {
		return retailPrice;
	}

	public void setRetailPrice(String retailPrice) {
		this.retailPrice = retailPrice;
	}

	//零售价非0时返回(零售价-价格)/零售价，否则返回差额
	public String getGrossInteRest() {
		// The zero test uses compareTo, not equals, so "0", "0.0" and "0.00" all take the
		// no-divide branch; dividing by a zero retail price would throw ArithmeticException.
		if (retailPrice!=null){
			if(new BigDecimal(retailPrice).compareTo(new BigDecimal(0))==0){
				// Zero retail price: the result is just 0 minus price, for example retail "0",
				// price "5" gives "-5".
				return new BigDecimal(retailPrice).subtract(new BigDecimal(this.price)).toString();
			}else{
				// The ratio is rounded to 2 decimal places, half up: retail "10", price "8" gives
				// 2/10 = "0.20"; retail "3", price "2" gives 1/3 = "0.33"; retail "10", price "12"
				// gives "-0.20".
				return new BigDecimal(retailPrice).subtract(new BigDecimal(this.price)).divide(new BigDecimal(retailPrice),2, RoundingMode.HALF_UP).toString();
			}
		}else{
			// A null retail price counts as 0, so price "5.5" returns "-5.5"; the stored price's
			// own scale is kept, with no rounding.
			return new BigDecimal(0).subtract(new BigDecimal(this.price)).toString();
		}
	}

	public void setLimitType(String limitType) {
		this.limitType = limitType;
	}

	public String getUppQty() {
		return uppQty;
	}

	public void setUppQty(String uppQty) {
		this.uppQty = uppQty;
	}

	public String getUppQty2() {
		return uppQty2;
	}

	public void setUppQty2(String uppQty2) {
		this.uppQty2 = uppQty2;
	}

	public String getStockQty() {
		return stockQty;
	}

	public void setStockQty(String stockQty) {
		this.stockQty = stockQty;
	}

	public String getMinPoQty() {
		return minPoQty;
	}

	public void setMinPoQty(String minPoQty) {
		this.minPoQty = minPoQty;
	}

	public String getItemSpec() {
		return itemSpec;
	}

	public void setItemSpec(String itemSpec) {
		this.itemSpec = itemSpec;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getPrice() {
		return price;
	}

	/**
	 * getGrossInteRest reads this on each call, so a new price changes its next result with no
	 * other update needed.
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	public String getShelfLife() {
		return shelfLife;
	}

	public void setShelfLife(String shelfLife) {
		this.shelfLife = shelfLife;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getComId() {
		return comId;
	}

	public void setComId(String comId) {
		this.comId = comId;
	}

	public String getComNameZh() {
		return comNameZh;
	}

	public void setComNameZh(String comNameZh) {
		this.comNameZh = comNameZh;
	}

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		this.actId = actId;
	}

	public String getActName() {
		return actName;
	}

	public void setActName(String actName) {
		this.actName = actName;
	}

	public String getActDesc() {
		return actDesc;
	}

	public void setActDesc(String actDesc) {
		this.actDesc = actDesc;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNameFullCn() {
		return nameFullCn;
	}

	public void setNameFullCn(String nameFullCn) {
		this.nameFullCn = nameFullCn;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getHasStock() {
		return hasStock;
	}

	public void setHasStock(String hasStock) {
		this.hasStock = hasStock;
	}

	public String getOddFlag() {
		return oddFlag;
	}

	public void setOddFlag(String oddFlag) {
		this.oddFlag = oddFlag;
	}

	public String getSaleUnit() {
		return saleUnit;
	}

	public void setSaleUnit(String saleUnit) {
		this.saleUnit = saleUnit;
	}

	public String getPackSize() {
		return packSize;
	}

	public void setPackSize(String packSize) {
		this.packSize = packSize;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getDeliveryCode() {
		return deliveryCode;
	}

	public void setDeliveryCode(String deliveryCode) {
		this.deliveryCode = deliveryCode;
	}

	public String getDeliveryName() {
		return deliveryName;
	}

	public void setDeliveryName(String deliveryName) {
		this.deliveryName = deliveryName;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getBrand() {
		// This getter and the vendCode, vendName and origin getters below all turn null into "",
		// so callers can join or display them without a null check; setting null stays possible.
		if(brand==null){
			return "";
		}
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getVendCode() {
		if(vendCode==null){
			return "";
		}
		return vendCode;
	}

	public void setVendCode(String vendCode) {
		this.vendCode = vendCode;
	}

	public String getVendName() {
		if(vendName==null){
			return "";
		}
		return vendName;
	}

	public void setVendName(String vendName) {
		this.vendName = vendName;
	}

	public String getOrigin() {
		if(origin==null){
			return "";
		}
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getGrossWeight() {
		return grossWeight;
	}

	public void setGrossWeight(String grossWeight) {
		this.grossWeight = grossWeight;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTemperatureCode() {
		return temperatureCode;
	}

	public void setTemperatureCode(String temperatureCode) {
		this.temperatureCode = temperatureCode;
	}

	public String getTemperatureName() {
		return temperatureName;
	}

	public void setTemperatureName(String temperatureName) {
		this.temperatureName = temperatureName;
	}

	public String getSales() {
		return sales;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public String getQtyExisted() {
		return qtyExisted;
	}

	public void setQtyExisted(String qtyExisted) {
		this.qtyExisted = qtyExisted;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getSupplyPackSize() {
		return supplyPackSize;
	}

	public void setSupplyPackSize(String supplyPackSize) {
		this.supplyPackSize = supplyPackSize;
	}

	public String getPsDate() {
		return psDate;
	}

	public void setPsDate(String psDate) {
		this.psDate = psDate;
	}

	public String getPeDate() {
		return peDate;
	}

	public void setPeDate(String peDate) {
		this.peDate = peDate;
	}



}
