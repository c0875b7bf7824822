/*
 * Builds a compound XDForm rooted at the detail form of the S_CNF_TABLE class, and lazily attaches
 * related detail forms for the other configuration tables. Each getter returns its cached form if
 * it has one. Otherwise it looks up the class, takes its detail form, builds a relation path
 * through that class's pointer property, inserts the form into the root form at the next index and
 * caches the result. The S_SCH_TABLE, S_RPF_TABLE and S_EFF_CLASS forms first call
 * getPropertyPathForm, so that form is inserted before them and their paths extend its path.
 * clearAllItems empties the root form and its related forms.
 */
package com.i2.explore.jaguar.server.configpersist;

import com.i2.explore.xdapi.XDBaseConnection;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDRelationPath;

public class ConfigTablesFormCreator
{
	private XDBaseConnection _conn ;
	public ConfigTablesFormCreator(XDBaseConnection conn)
	{
		_conn = conn ;
	}
	/**
	 * Every other getter calls this, so whichever getter runs first creates the root form.
	 */
	public XDForm getConfigInfoForm() throws XDException
	{
		if (_cnfForm != null)
			return _cnfForm ;
		
		XDClass cnfCls = getConnection().getXDClassByDBName("S_CNF_TABLE") ;
		
		_cnfForm = cnfCls.getDetailXDForm() ;
		
		return _cnfForm ;
	}
	
	public XDForm getSearchPropertyForm() throws XDException
	{
		if (_schForm != null )
			return _schForm ;
		
		XDClass schCls = getConnection().getXDClassByDBName("S_SCH_TABLE") ;
		// If the property path form is absent, this call inserts it first, so it takes a lower
		// index than the form built here.
		XDClass cicCls = getPropertyPathForm().getBaseXDClass() ;
	
		XDForm schForm = schCls.getDetailXDForm() ;
		
		XDFormProperty schPtrProp = schForm.getXDFormPropertyByDBName(SCHTableColumns.CIC_ID) ;
		XDRelationPath cicPtrPath = getPropertyPathForm().getXDRelationPath() ;
		
		// The hop follows CIC_ID inward from the property path class and is then appended to the
		// property path form's own path from the root.
		XDRelationPath schPtrPath = getRelationPath(cicCls, schCls, schPtrProp, cicPtrPath, false) ;
		
		// This uses post-increment: the first form inserted by any getter gets index 0 and the
		// next gets 1, so positions follow the order of first calls.
		XDForm schRelatedForm = getConfigInfoForm().insertRelatedXDFormAt(_currentFormIndex++, schForm, schPtrPath ) ;
		
		_schForm = schRelatedForm ;
		
		return _schForm ;
	}
	public XDForm getResultPropertyForm() throws XDException
	{
		if (_rpfForm != null )
			return _rpfForm ;
		
		XDClass rpfCls = getConnection().getXDClassByDBName("S_RPF_TABLE") ;
		XDClass cicCls = getPropertyPathForm().getBaseXDClass() ;
	
		XDForm rpfForm = rpfCls.getDetailXDForm() ;
		
		XDFormProperty rpfPtrProp = rpfForm.getXDFormPropertyByDBName(RPFTableColumns.CIC_ID) ;
		XDRelationPath cicPtrPath = getPropertyPathForm().getXDRelationPath() ;
		
		XDRelationPath rpfPtrPath = getRelationPath(cicCls, rpfCls, rpfPtrProp, cicPtrPath, false) ;
		
		XDForm rpfRelatedForm = getConfigInfoForm().insertRelatedXDFormAt(_currentFormIndex++, rpfForm, rpfPtrPath ) ;
		
		_rpfForm = rpfRelatedForm ;
		
		return _rpfForm ;
	}
	public XDForm getEditPropertyForm() throws XDException
	{
		if ( _effForm != null )
			return _effForm ;
		
		XDClass effCls = getConnection().getXDClassByDBName("S_EFF_CLASS") ;
		XDClass cicCls = getPropertyPathForm().getBaseXDClass() ;
	
		XDForm effForm = effCls.getDetailXDForm() ;
		XDFormProperty effPtrProp = effForm.getXDFormPropertyByDBName(EFFTableColumns.CIC_ID) ;
		XDRelationPath cicPtrPath = getPropertyPathForm().getXDRelationPath() ;
		
		XDRelationPath effPtrPath = getRelationPath(cicCls, effCls, effPtrProp, cicPtrPath, false) ;
		
		XDForm effRelatedForm = getConfigInfoForm().insertRelatedXDFormAt(_currentFormIndex++, effForm, effPtrPath ) ;
		
		_effForm = effRelatedForm ;
		
		return _effForm ;
	}
	public XDForm getSubConfigInfoForm() throws XDException
	{
		if (_cnrForm != null)
			return _cnrForm ;

		XDClass cnrCls = getConnection().getXDClassByDBName("S_CNR_CLASS") ;
		XDClass cnfCls = getConfigInfoForm().getBaseXDClass() ;
		
		XDForm cnrForm = cnrCls.getDetailXDForm() ;
		XDFormProperty cnrPtrProp = cnrForm.getXDFormPropertyByDBName("S_CNR_CNF_MASTER_ID") ;
		// With a null current path, the hop starts directly at the root class and is not extended.
		XDRelationPath cnrPtrPath = getRelationPath(cnfCls, cnrCls, cnrPtrProp, null, false) ;
		

		XDForm cnrRelatedForm = getConfigInfoForm().insertRelatedXDFormAt(_currentFormIndex++, cnrForm, cnrPtrPath ) ;
		
		_cnrForm = cnrRelatedForm ;
		
		return _cnrForm ;
	}
	public XDForm getUserPreferenceForm() throws XDException
	{
		if (_ugcForm != null)
			return _ugcForm ;

		XDClass ugcCls = getConnection().getXDClassByDBName("S_UGC_CLASS") ;
		XDClass cnfCls = getConfigInfoForm().getBaseXDClass() ;
		
		XDForm ugcForm = ugcCls.getDetailXDForm() ;
		XDFormProperty ugcPtrProp = ugcForm.getXDFormPropertyByDBName(UGCTableColumns.CNF_ID) ;
		XDRelationPath ugcPtrPath = getRelationPath(cnfCls, ugcCls, ugcPtrProp, null, false) ;
		

		XDForm ugcRelatedForm = getConfigInfoForm().insertRelatedXDFormAt(_currentFormIndex++, ugcForm, ugcPtrPath ) ;
		
		_ugcForm = ugcRelatedForm ;
		
		return _ugcForm;
	}
	public XDForm getPropertyPathForm() throws XDException
	{
		if (_cicForm != null)
			return _cicForm ;
		XDClass cicCls = getConnection().getXDClassByDBName("S_CIC_TABLE") ;
		
		XDForm cicForm = cicCls.getDetailXDForm() ;
		XDClass cnfCls = getConfigInfoForm().getBaseXDClass() ;

		XDFormProperty cicPtrProp = cicForm.getXDFormPropertyByDBName("S_CIC_CNF_ID") ;
		XDRelationPath cicPtrPath = getRelationPath(cnfCls, cicCls, cicPtrProp, null, false) ;
		

		XDForm cicRelatedForm = getConfigInfoForm().insertRelatedXDFormAt(_currentFormIndex++, cicForm, cicPtrPath ) ;
		
		_cicForm = cicRelatedForm ;
		
		return _cicForm ;
	}
	/**
	 * Does nothing before the root form exists; otherwise clears values and removes item-set rows
	 * from the root and, if compound, from each related form.
	 */
	public void clearAllItems() throws XDException
	{
		if ( _cnfForm == null )
			return ;
		
		_cnfForm.clearAllValues() ;
		_cnfForm.getXDItemSet().removeAllRows() ;
		if (_cnfForm.isCompound())
		{
			XDForm[] relatedForms = _cnfForm.getRelatedXDForms() ;
			for (int i = 0 ; i < relatedForms.length ; ++i)
			{
				relatedForms[i].clearAllValues() ;
				relatedForms[i].getXDItemSet().removeAllRows() ;
			}
			return ;
		}
		
	}
	XDBaseConnection getConnection()
	{
		return _conn ;
	}
	
	/**
	 * Starts at the source class's initial path and takes one hop, outward or inward, through the
	 * pointer property. It prefixes currentPath when one is given, and returns null if no hop
	 * exists.
	 */
	private XDRelationPath getRelationPath(XDClass sourceClass, XDClass destClass, XDFormProperty pointerProp, 
			XDRelationPath currentPath, boolean isForward ) throws XDException
	{

		XDRelationPath initialRelPath = sourceClass.getInitialXDRelationPath() ;
		
		XDRelationPath hop = null ;
		if ( isForward )
			hop = initialRelPath.getXDRelationPathOut(pointerProp) ;
		else
			hop = initialRelPath.getXDRelationPathIn(pointerProp) ;
		
		if (hop == null) // given pointer property does not exist in the model
			return null ;
		
		if (currentPath != null )
			hop = currentPath.extend(hop) ;
		
		XDClass terminalSuperClass = hop.getTerminalXDRelationNode().getXDClass() ;
		// The pointer may target a superclass of destClass; in that case the path is retargeted so
		// that it ends at destClass itself.
		if (destClass.isSubclassOf(terminalSuperClass))
		{
			hop = hop.getXDRelationPathAtSubclass(destClass) ;	
		}
	
		return hop ;
	}
	
	/**
	 * Next insertion index into the root form, advanced once for each newly inserted form.
	 */
	private int _currentFormIndex = 0 ;
	/**
	 * Cached forms stay null until their getter first builds them; once set they are returned
	 * unchanged.
	 */
	private XDForm _cnrForm = null ;
	private XDForm _schForm = null ;
	private XDForm _rpfForm = null ;
	private XDForm _cicForm = null ;
	private XDForm _cnfForm = null ;
	private XDForm _effForm = null ;
	private XDForm _ugcForm = null ;
}
