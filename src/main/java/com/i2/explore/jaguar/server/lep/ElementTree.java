package com.i2.explore.jaguar.server.lep;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.lep.LEPToken;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.uom.FormulaData;
import com.i2.explore.jaguar.server.sqltree.ANDExpression;
import com.i2.explore.jaguar.server.sqltree.BETExpression;
import com.i2.explore.jaguar.server.sqltree.Condition;
import com.i2.explore.jaguar.server.sqltree.NOTExpression;
import com.i2.explore.jaguar.server.sqltree.ORExpression;
import com.i2.explore.jaguar.server.sqltree.REGExpression;
import com.i2.explore.jaguar.server.sqltree.SQLElement;
import com.i2.explore.jaguar.server.sqltree.SearchFieldName;
import com.i2.explore.jaguar.server.sqltree.SearchValue;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLEPException;

import java.math.BigDecimal;
import java.util.EmptyStackException;
import java.util.Stack;

public class ElementTree
{
    /*******************************************************************************
    FUNCTION: constructor
    INPUT   : entityGroups - Entity Group list from which all aliases were built.
              field - Field object for which you need to generate a SQL
                      query tree.
              loginInfo - user information.
              fieldType - int value that denotes if the field is numeric (1),
                          date (2) or another kind of field
              useStoragePrecision - true if the parser will use only storage
                          precision and false if display precision
    *******************************************************************************/
    public ElementTree (EntityGroupList entityGroups, Field field, LoginInfo loginInfo,
    					int fieldType, boolean useStoragePrecision) throws XDException
    {
        _entityGroups = entityGroups;
        _field = field ;
        _loginInfo = loginInfo ;
        _fieldType = fieldType ;
        _columnLabel = field.getLabel (loginInfo.getLocaleInfo()) ;
        _columnName = field.getProperty("NAME") ;
        _curType = 'c' ;

        String typeStr = field.getProperty("TYPE") ;
        if (typeStr != null)
            _curType = typeStr.charAt(0) ;

        _caseStyle = 'S' ;
        String caseStyleString = field.getProperty("CASE_STYLE") ;
        if (caseStyleString != null)
            _caseStyle = caseStyleString.charAt(0) ;

        if (!useStoragePrecision)
        {
            String property = field.getProperty("DISPLAY_PRECISION") ;
            if (property != null)
                _precision = Integer.parseInt(property) ;
        }
        else
        {
            _precision = 0 ;
            String property = field.getProperty("STORAGE_PRECISION") ;
            if (property != null)
                _precision = Integer.parseInt(property) ;

            if (_precision == 0)
            {
                property = field.getProperty("DISPLAY_PRECISION") ;
                if (property != null)
                {
                    int p = Integer.parseInt(property) ;
                    if (p > 0)
                        _precision = p ;
                }
            }
        }

        _tableAlias = field.getParent().getProperty ("TABLE_ALIAS") ;
    }

    /*******************************************************************************
    FUNCTION: generateTree
    INPUT   : token Stack (containing all tokens in RPN)
              sqlelement pointer (root pointer of the tree for initialization,
                                    the first call should have null value for
                                    this argument)
    OUTPUT  : SQLElement pointer to the root of the tree for the token Stack.
    REASON  : Generates tree based on a Stack of RPN tokens for a particular
                Stack.
    *******************************************************************************/
    public SQLElement generateTree (Stack tokenStack, SQLElement root) throws XDException
    {
        int count = 0 ;
        boolean topLevel = false ;
        if (root == null)
            topLevel = true ;

        while (!tokenStack.isEmpty())
        {
            SQLElement node = null ;
            LEPToken tok = (LEPToken)tokenStack.pop() ;

            if (root != null)
                count = count + 1 ;

            // subtype 11: logical operator
            if (tok.getSubType() == 11)
            {
                node = getLogicalNode (tok, root) ;
                if (node != null)
                {
                    if (root == null)
                        root = node ;
                    else
                    {
                        root.add (node) ;
                        node.setParent (root) ;
                        generateTree(tokenStack, node) ;
                        if (count == 2 || (root instanceof NOTExpression && count == 1))
                            return root ;
                    }
                }
                else
                    count = 0 ;
            }
            else
            {
                LEPToken leftToken = null ;
                LEPToken rightToken = null ;

                try
                {
                    rightToken = (LEPToken)tokenStack.pop() ;
                    leftToken = (LEPToken)tokenStack.pop() ;
                }
                catch (EmptyStackException es)
                {
                    throw new XDLEPException.InsufficientOperands(_columnLabel);
                }

                // 13: between, 31: constant operand, 30: plain condition
                if (tok.equals(":"))
                    node = getCompNode(tok, leftToken, rightToken,
                                        13) ;
                else
                if (rightToken.getSubType() == 31)
                    node = getCompNode(tok, leftToken, rightToken,
                                        31) ;
                else
                if (leftToken.getSubType() == 31)
                    node = getCompNode(tok, rightToken, leftToken,
                                        31) ;
                else
                    node = getCompNode(tok, leftToken, rightToken,
                                        30) ;

                if (root == null)
                    root = node;
                else
                {
                    root.add (node) ;
                    node.setParent (root);
                    if (!topLevel && (count == 2 || (root instanceof NOTExpression && count == 1)))
                        return root;
                }
            }
        }
        return root ;
    }

    /*******************************************************************************
    FUNCTION: getLogicalNode
    INPUT   : token pointer (pointer to the token that represents the
                              operation to be performed)
              sqlelement pointer (root pointer for the node)
    OUTPUT  : SQLElement pointer (pointer to SQLelement that was extracted from
                                Token), null if the root already is an
                                expression of the same kind
    REASON  : Returns SQLElement pointer for the logical operators !, & and |
    *******************************************************************************/
    private SQLElement getLogicalNode (LEPToken token, SQLElement root) throws XDLEPException
    {
        if (token.equals("!"))
            return new NOTExpression() ;
        if (token.equals("&"))
        {
            if (root instanceof ANDExpression)
                return null;
            else
                return new ANDExpression () ;
        }
        if (token.equals("|"))
        {
            if (root instanceof ORExpression)
                return null ;
            else
                return new ORExpression () ;
        }
        return null ;
    }

    /*******************************************************************************
    FUNCTION: getCompNode
    INPUT   : token pointer (pointer to the token that represents the
                              operation to be performed)
              left pointer (pointer to the left operand)
              right pointer (pointer to the right operand)
              type (type of operation to be performed)
    OUTPUT  : SQLElement pointer (pointer to SQLelement that was extracted from
                                token)
    REASON  : A condition is formed based on the input values. The specifics of
                the operation and the type of conditions ((>,<,<>,!=) etc. are
                dependent on type.
    *******************************************************************************/
    private SQLElement getCompNode (LEPToken token, LEPToken leftTok, LEPToken rightTok,
    								int type) throws XDLEPException, DataLoadException
    {
        SearchFieldName field = null ;
        SearchValue value = null ;
        switch (type)
        {
            case 30:
                if (rightTok.getValue().equals("@@"))
                {
                    if (!_field.isSetTrue("IS_PPK"))
                        throw new XDLEPException.InvalidUseOfAtAt (_columnLabel, "@@");

                    LinkField parent = _field.getParent();
                    char typeOfField = parent.getProperty("TYPE").charAt(0);
                    field = new SearchFieldName(parent.getProperty("NAME"),
                								parent.getParent().getProperty("TABLE_ALIAS"),
                                				'S', _loginInfo, typeOfField);
                    value = new SearchValue ("IS NULL", 'c', 'S', _loginInfo);
                    return new REGExpression (field, value, typeOfField, _loginInfo);
                }
                else
                {
                    field = new SearchFieldName(leftTok.getValue(), _tableAlias,
                    							_caseStyle, _loginInfo, _curType);
                    value = (SearchValue)getSearchValue(rightTok.getValue()) ;

                    return new Condition (field, token.getValue(), value, _field,
                                            _curType + "", _precision) ;
                }
            case 13:
                field = new SearchFieldName (_columnName, _tableAlias,
                                                _caseStyle, _loginInfo, _curType) ;
                SearchValue lvalue = (SearchValue)getValue (leftTok.getValue(),
                                                            rightTok.getValue(),
                                                            true) ;
                SearchValue rvalue = (SearchValue)getValue (leftTok.getValue(),
                                                            rightTok.getValue(),
                                                            false) ;

                return new BETExpression (field, lvalue, rvalue, _curType, _precision) ;

            case 31:
                return createRegularExpression (token, leftTok, rightTok) ;
         }
        return null ;
    }

    /*******************************************************************************
    FUNCTION: createRegularExpression
    INPUT   : token pointer, left token pointer, right token pointer
    OUTPUT  : SQLElement pointer for regular expression sqlelement
    REASON  : Creates SQLElement for regular expressions between char type
                values.
    *******************************************************************************/
    private SQLElement createRegularExpression (LEPToken token, LEPToken leftTok,
                                                LEPToken rightTok)
                                                throws XDLEPException, DataLoadException
    {
        SearchFieldName field = null ;
        SearchValue value = null ;

        if (_loginInfo.getDBVendor().equalsIgnoreCase("DB2"))
        {
            if ((_curType == 'i' || _curType == 'g' ||
                _curType == 'f'  || _curType == 's' ||
                _curType == 'f'  || _curType == 'r' ||
                _curType == 'u'  || _curType == 'e' ||
                _curType == 'y'  || _curType == 'n') &&
                !rightTok.getValue().equalsIgnoreCase("IS NULL") &&
                !rightTok.getValue().equalsIgnoreCase("IS NOT NULL"))
            {
                // wraps the column in CHAR( ... )
                StringBuffer leftTokenBuf = new StringBuffer() ;
                leftTokenBuf.append (leftTok.getValue()) ;
                leftTokenBuf.append (")") ;

                StringBuffer tabAliasBuf = new StringBuffer() ;
                tabAliasBuf.append ("CHAR(") ;
                tabAliasBuf.append (_tableAlias) ;

                field = new SearchFieldName (leftTokenBuf.toString(),
                                                tabAliasBuf.toString(),
                                                _caseStyle, _loginInfo, _curType) ;
            }
            else if (_curType == 'd' || _curType == 'm')
            {
                StringBuffer bufLeftTok = new StringBuffer() ;
                bufLeftTok.append (leftTok.getValue()) ;

                StringBuffer bufTabAlias = new StringBuffer() ;
                bufTabAlias.append (_tableAlias) ;

                field = new SearchFieldName (bufLeftTok.toString(),
                                                bufTabAlias.toString(),
                                                _caseStyle, _loginInfo, _curType);
            }
            else
                field = new SearchFieldName (leftTok.getValue(), _tableAlias,
                                                _caseStyle, _loginInfo, _curType) ;

            if (rightTok.getSubType() == 31)
                value = new SearchValue (rightTok.getValue(), 'c', _caseStyle,
                                            _loginInfo) ;
            else
                value = new SearchValue (rightTok.getValue(), _curType, _caseStyle,
                                            _loginInfo) ;
        }
        else
        {
            field = new SearchFieldName (leftTok.getValue(), _tableAlias,
                                            _caseStyle, _loginInfo, _curType) ;
            if (rightTok.getSubType() == 31)
                value = new SearchValue (rightTok.getValue(), 'c', _caseStyle,
                                            _loginInfo) ;
            else
                value = new SearchValue (rightTok.getValue(), _curType, _caseStyle,
                                            _loginInfo) ;
        }

        // DB2 needs a like search on char fields when the token asks for it
        if ( _loginInfo.getDBVendor().equalsIgnoreCase("DB2")
                    && _curType == 'c' && rightTok.isLikeRequiredForDB2())
            return new REGExpression (field, value, _curType, _loginInfo, true) ;
        else
            return new REGExpression (field, value, _curType, _loginInfo) ;
    }

    /*******************************************************************************
    FUNCTION: getSearchValue
    INPUT   : right value string (right operand of a condition)
    OUTPUT  : SQLElement pointer for Search Value (right operand)sqlelement
    REASON  : Creates a properly formatted Search Value for the right operand of
                a condition.
    *******************************************************************************/
    private SQLElement getSearchValue (String inVal) throws XDLEPException, DataLoadException
    {
        // No conversions based on UOMs for the special value @@
        if (!inVal.equals("@@") && (_fieldType == 1 ||
                _fieldType == 2))
        {
            int queryUOMId = getUOMId("QUERY_UOM") ;
            int storageUOMId = getUOMId("STORAGE_UOM") ;

            if (queryUOMId != storageUOMId)
            {
                FormulaData form = _entityGroups.getFormulaData (queryUOMId, storageUOMId) ;
                if (form != null)
                {
                    Number val = null ;
                    val = new BigDecimal (inVal) ;
                    inVal = form.convert(val.doubleValue()) + "" ;
                }
            }
        }

        return new SearchValue (inVal, _curType, _caseStyle, _loginInfo) ;
    }

    /*******************************************************************************
    FUNCTION: getValue
    INPUT   : left value string, right value string (left and right operands
                                        of condition respectively),
              smaller - this is a boolean. If it is true then it returns the
                        smaller of the two values. If false it returns the
                        larger.
    OUTPUT  : SQLElement pointer for Search Value (right operand)sqlelement
    REASON  : Returns a properly formatted Search value which is the smaller
                of the two values if the flag 'smaller' is true. If it is false
                then the larger of the two values is returned.
    *******************************************************************************/

    private SQLElement getValue (String inVal1, String inVal2, boolean smaller)
    							throws XDLEPException, DataLoadException
    {
        String inVal ;

        if (smaller)
            inVal = inVal1 ;
        else
            inVal = inVal2 ;

        if (_fieldType == 1 ||
            _fieldType == 2)
        {
            Number val1 = null ;
            Number val2 = null ;

            int queryUOMId = getUOMId("QUERY_UOM") ;
            int storageUOMId = getUOMId("STORAGE_UOM") ;

            if (queryUOMId != storageUOMId)
            {
                FormulaData form = _entityGroups.getFormulaData (queryUOMId, storageUOMId) ;
                if (form != null)
                {
                    Number val = null ;
                    val1 = new BigDecimal (inVal1) ;
                    val2 = new BigDecimal (inVal2) ;

                    if ((smaller && val1.doubleValue() > val2.doubleValue()) || (!smaller && val1.doubleValue() < val2.doubleValue()))
                        inVal = form.convert(val2.doubleValue()) + "" ;
                    else
                        inVal = form.convert(val1.doubleValue()) + "" ;
                }
            }
            else
            {
                val1 = new BigDecimal (inVal1) ;
                val2 = new BigDecimal (inVal2) ;

                if ((smaller && val1.doubleValue() > val2.doubleValue()) || (!smaller && val1.doubleValue() < val2.doubleValue()))
                    inVal = val2.doubleValue() + "" ;
                else
                if ((smaller && val1.doubleValue() < val2.doubleValue()) || (!smaller && val1.doubleValue() > val2.doubleValue()))
                    inVal = val1.doubleValue() + "" ;
            }
        }
        return new SearchValue (inVal, _curType, _caseStyle, _loginInfo) ;
    }

    /*******************************************************************************
    FUNCTION: getUOMId
    INPUT   : Name of Tag for which we need to get a UOM Id.
    OUTPUT  : UOM Id
    REASON  : Returns the UOM Id as an int for the tag which is specified.
    *******************************************************************************/

    private int getUOMId (String key)
    {
        int retval = 0 ;
        String idString = _field.getProperty(key) ;
        if (idString != null)
            retval = Integer.parseInt (idString) ;

        return retval ;
    }

    /* Identifies if the field is of numeric type or date type or other type */
    private int _fieldType ;

    /* Entity Group list used for UOM conversions */
    private EntityGroupList _entityGroups ;

    /* Pointer to the field for which the tree is being generated */
    private Field _field ;

    /* Label of the Field for whose row this SQL tree is being generated (used
       for error messages describing the context in which this error occurred) */
    private String _columnLabel ;

    /* column that the tree is being perform on */
    private String _columnName ;

    /* table Name for the column */
    private String _tableAlias ;

    /* Field Type as one of the individual char values */
    private char _curType ;

    /* Display or storage precision of the field */
    private int _precision ;

    /* 'L' or 'U' implying Lowercase or Uppercase or 'S' for same case */
    private char _caseStyle ;

    /* login information of the current user */
    private LoginInfo _loginInfo = null ;
}
