/*
 * Read-only holder for one copy-expression definition, taken from the first row of a query result
 * plus the expression name supplied by the caller.
 */
package com.i2.explore.jaguar.server.expression;

import com.i2.explore.jaguar.common.dbdata.QueryResult;

public class CopyExpression
{

    /**
     * Leaves every field null.
     */
    public CopyExpression()
    {

    }

    /**
     * Expects columns 0 to 5 in the order source name, target name, object id, operation, return
     * value and expression text; only row 0 is read.
     */
    public CopyExpression(QueryResult qrCpExp,String expName)
    {

        _SourceDBName = qrCpExp.getResult(0, 0);
        _TargetDBName = qrCpExp.getResult(0, 1);
        _ExpObjId = qrCpExp.getResult(0, 2);
        _Operation = qrCpExp.getResult(0, 3);
        _ReturnValue = qrCpExp.getResult(0, 4);
        _Expression = qrCpExp.getResult(0, 5);
        _ExpressionName = expName;


    }

    /**
     * Returns this same object, not a copy.
     */
    public CopyExpression getExpression()
    {
        return this;
    }
    
    public String getExprName(){
        return _ExpressionName;
    }
     public String getExpr(){
        return _Expression;
    }
    public String getSourceDBName(){
        return _SourceDBName;
    }
    public String getTargetDBName(){
        return _TargetDBName;
    }
    public String getReturnValue(){
        return _ReturnValue;
    }
    public String getOperation(){
        return _Operation;
    }
    public String getExpObjID(){
        return _ExpObjId;
    }


    private String _ExpressionName = null;
    private String _Expression = null;
    private String _SourceDBName = null;
    private String _TargetDBName = null;
    private String _ExpObjId = null;
    private String _Operation = null;
    private String _ReturnValue = null;

}
