/*
 * Carries a set of company identifiers and names between layers as Strings, with no checks or
 * defaults: each getter returns exactly what its setter stored, or null if it was never set.
 */
package cn.daldano.mobileplatform.model.b2b;

public class B2bCompanyInfoBo {
    private String accZhName;
    
    private String cusComCode;
    
    private String itemScope;
    
    private String vendComCode;
    
    /**
     * The id and code fields of the same company, and of its parent, are kept as separate values
     * that nothing in this class keeps in step, so a caller changing one should set its partner
     * too.
     */
    private String cusComId;
    private String comId;
    private String parentCusComId;
    private String parentCusComCode;

    public String getComId() {
		return comId;
	}

	public void setComId(String comId) {
		this.comId = comId;
	}

	public String getCusComId() {
		return cusComId;
	}

	public void setCusComId(String cusComId) {
		this.cusComId = cusComId;
	}

	public String getParentCusComCode() {
		return parentCusComCode;
	}

	public void setParentCusComCode(String parentCusComCode) {
		this.parentCusComCode = parentCusComCode;
	}

	public String getAccZhName() {
        return accZhName;
    }

    public void setAccZhName(String accZhName) {
        this.accZhName = accZhName;
    }

    public String getCusComCode() {
		return cusComCode;
	}

	public void setCusComCode(String cusComCode) {
		this.cusComCode = cusComCode;
	}

	public String getItemScope() {
		return itemScope;
	}

	public void setItemScope(String itemScope) {
		this.itemScope = itemScope;
	}

	public String getParentCusComId() {
		return parentCusComId;
	}

	public void setParentCusComId(String parentCusComId) {
		this.parentCusComId = parentCusComId;
	}

	public String getVendComCode() {
		return vendComCode;
	}

	public void setVendComCode(String vendComCode) {
		this.vendComCode = vendComCode;
	}
}
