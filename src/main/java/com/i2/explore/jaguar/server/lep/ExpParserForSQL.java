/*
 * Turns one field's search expression into a tree of SQL elements. initParse expands a group
 * placeholder and may join the words with an operator set by the field's tokenize option. If the
 * field lists context search options, it returns a contains element built from the raw text.
 * Otherwise it runs the inherited lexing and validation steps, has the inner RPNCreator put the
 * column name and an operator before each value, reorders the tokens into postfix order, and hands
 * the stack to ElementTree. The shared _tokenStack is rewritten in place by each step, and
 * ElementTree reads it from the top.
 */
package com.i2.explore.jaguar.server.lep;

import com.i2.explore.jaguar.common.core.IntWrapper;
import com.i2.explore.jaguar.common.dbdata.DacDefs;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.lep.ExpParser;
import com.i2.explore.jaguar.common.lep.LEPOpToken;
import com.i2.explore.jaguar.common.lep.LEPStrToken;
import com.i2.explore.jaguar.common.lep.LEPToken;
import com.i2.explore.jaguar.server.sqltree.Contains;
import com.i2.explore.jaguar.server.sqltree.DB2Contains;
import com.i2.explore.jaguar.server.sqltree.SQLElement;
import com.i2.explore.xdapi.XDAutoWildCardTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLEPException;
import com.i2.explore.xdapi.XDTokenizeOptionENC;

import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parser for one field's query expression; initParse is the entry point and resets the per-field
 * state on each call.
 */
public class ExpParserForSQL extends ExpParser
{
    public ExpParserForSQL (EntityGroupList entityGroups, LoginInfo loginInfo)
    {
    	super (entityGroups, loginInfo);
        // Stays null until initParse reads the field's NAME property.
        _columnName = null ;
    }

    /*******************************************************************************
     FUNCTION: initParse
     INPUT   : field for which this expression is being processed
			   expression string
			   true if Storage Precision has to be used and false if Display
                    Precision is used
     OUTPUT  : SQLElement pointer to the root of the tree
     *******************************************************************************/
    public SQLElement initParse (Field myField, String expr, boolean useStoragePrecision)
    									throws XDException
    {
        // The match ignores case, so "{allgroups}" is also replaced; the whole expression must be
        // the placeholder and nothing else.
        if (expr.toUpperCase().equals("{ALLGROUPS}"))
        {
            // Joins the user's group names with " | ", so groups A, B and C give "A | B | C"; an
            // empty group list leaves an empty expression.
            StringBuffer grpStringBuf = new StringBuffer () ;
            Vector grps = _loginInfo.getUserGroups() ;
            for (int i = 0 ; i < grps.size() ; i++)
            {
                UserGroupInfo grp = (UserGroupInfo)grps.elementAt(i) ;
                grpStringBuf.append (grp.getName()) ;
                if ((i + 1) < grps.size())
                    grpStringBuf.append (" | ") ;
            }
            expr = new String (grpStringBuf) ;
        }

        init (myField, expr);
        // _field must be set before doTokenize runs, because doTokenize reads the TOKENIZE_OPTION
        // property from it.
        _field = myField;
        // A fresh counter starting at zero is passed to the contains elements on each parse.
        _contextLabel = new IntWrapper (0);
        _columnName = myField.getProperty("NAME") ;
        // A field with an empty NAME property gets the column name "SQLFIELD", which
        // addFieldToTokens puts before each value.
        if (_columnName.equals(""))
            _columnName = "SQLFIELD" ;

        /* Pre-process for tokenize option */
        _curExpr = doTokenize(_curExpr);

        // Context search is checked after tokenizing, so a contains element receives the
        // expression with any inserted " | " or " & " operators.
        Vector contextSearchOpt = getContextSearchOption(myField) ;
        if (contextSearchOpt != null)
        {
            // Only the DB2 vendor gets DB2Contains; any other vendor gets the generic Contains
            // element.
            if (_loginInfo.getDBVendor().equals (DacDefs.DB_VENDOR_DB2))
                return new DB2Contains (myField, contextSearchOpt, _curExpr,
                        				_contextLabel);
            else
                return new Contains (myField, contextSearchOpt, _curExpr,
                        			_contextLabel);
        }
        else
        {
            // These steps must run in this order: each works on the token state the step before
            // left, and createRPN needs the complete _tokenStack.
            identifyLexicalTokens();
            convertToCanonical();
            _isCanonical = true;
            // The field's AUTO_WILDCARD_TYPE property is turned into an enum value that decides
            // how createTokens adds wildcards.
            String autoWildCardType = myField.getProperty("AUTO_WILDCARD_TYPE") ;
            createTokens(XDAutoWildCardTypeENC.getXDAutoWildCardType(autoWildCardType));
            validateExpression();
            createRPN();
            // ElementTree is built per call from the same field and the _fieldType and precision
            // choice, so it can convert units and pick the column type.
            ElementTree eTree = new ElementTree(_entityGroups, myField, _loginInfo, _fieldType, useStoragePrecision);
            // A null root tells generateTree that this is the top-level call; it pops postfix
            // tokens from the top, where the last operator sits.
            SQLElement root = eTree.generateTree(_tokenStack, null);
            return root;
        }
    }

    /*******************************************************************************
     FUNCTION: createRPN
     INPUT   : nothing
     OUTPUT  : nothing
     REASON  : Calls the RPNCreator to perform a series of RPN transforms on the
               expression
     *******************************************************************************/
    protected void createRPN() throws XDLEPException
    {
        // addFieldToTokens runs first so that each value has an explicit column operand before
        // operators are reordered.
        RPNCreator rpnc = new RPNCreator();
        rpnc.addFieldToTokens (_tokenStack, _columnName, _loginInfo, _ptrnVariables,
                               _entityGroups) ;
        rpnc.createRPN (_tokenStack, _columnLabel) ;
    }

    /*******************************************************************************
     FUNCTION: doTokenize
     INPUT   : expression as read from the dac field element
     OUTPUT  : new expression string built by the method
     REASON  : preprocessing the expression if 'Tokenize Option' tag is in
                dac or query definition
     *******************************************************************************/
    protected String doTokenize(String expr)
    {
        // A missing property means no rewriting, and the expression is returned unchanged.
        XDTokenizeOptionENC tokenize = XDTokenizeOptionENC.NONE ;
        String property = _field.getProperty("TOKENIZE_OPTION") ;

        if (property != null)
            tokenize = XDTokenizeOptionENC.convertString(property) ;

        if (tokenize == XDTokenizeOptionENC.NONE)
            return expr;
        // A tokenize option other than NONE, OR or AND leaves the operator empty, so the words are
        // joined by two spaces.
        String operator = "";
        if (tokenize == XDTokenizeOptionENC.OR)
            operator = "|";
        else
        if (tokenize == XDTokenizeOptionENC.AND)
            operator = "&";

        String newExpr = "";
        // Runs of spaces count as one separator, so with OR "red  blue green" becomes "red | blue
        // | green".
        StringTokenizer strtok = new StringTokenizer(expr, " ");
        while (strtok.hasMoreTokens())
        {
            if (newExpr.length() > 0)
                newExpr = newExpr + " " + operator + " ";
            newExpr = newExpr + strtok.nextToken();
        }
        return newExpr;
    }

    /**
     * Splits the comma-separated CONTEXT_SEARCH_OPT property into a Vector; it returns null when
     * the property is absent or yields no tokens, so initParse falls back to normal parsing.
     */
    private Vector getContextSearchOption(Field field)
    {
        Vector retval = null ;

        String options = field.getProperty("CONTEXT_SEARCH_OPT") ;
        if (options != null)
        {
            StringTokenizer strTok = new StringTokenizer (options, ",") ;
            while (strTok.hasMoreTokens())
            {
                String option = strTok.nextToken() ;
                if (retval == null)
                    retval = new Vector() ;
                retval.addElement(option) ;
            }
            return retval ;
        }
        return retval ;
    }

    /**
     * Rewrites the parser's token stack in two passes: addFieldToTokens completes each comparison,
     * then createRPN puts the tokens into postfix order.
     */
    public class RPNCreator
    {
        public RPNCreator()
        {
        }

        /*******************************************************************************
        FUNCTION: createRPN
        INPUT   : token stack, column label
        OUTPUT  : shifts tokens to reverse polish notation
        REASON  : Internal actions
        *******************************************************************************/
        public void createRPN (Stack tokenStack, String columnLabel) throws XDLEPException
        {
            int parenCount = 0;
            boolean OpChkd = false;
            Stack opStack = new Stack() ;
            Stack tmpStack = new Stack() ;
            LEPToken tok;
            // Moving the tokens to inputStack reverses them, so pops below come in expression
            // order while output is pushed back onto tokenStack.
            Stack inputStack = new Stack() ;

            LEPToken token;
            while (!tokenStack.isEmpty()) {
                token = (LEPToken) tokenStack.pop();
                inputStack.push(token);
            }
            while (!inputStack.isEmpty()) {
                token = (LEPToken) inputStack.pop();

                switch (token.getType())
                {
                    // Type 1 tokens are operators and type 2 tokens are operands; a token of any
                    // other type is dropped.
                    case 1:
                    {
                        // subtype 10: bracket
                        if (token.getSubType() == 10)
                        {
                            OpChkd = false;
                            // OpChkd records whether the last token was an operator or a closing
                            // bracket, which chooses which precedence branch the next operator
                            // takes.
                            if (token.equals("(")) {
                                parenCount += 1;
                                opStack.push(token);
                            } else {
                                parenCount -= 1;
                                while (!opStack.isEmpty()) {
                                    tok = (LEPToken) opStack.pop();
                                    if (tok.equals("(")) {
                                        break;
                                    }
                                    tokenStack.push(tok) ;
                                }
                                OpChkd = true;
                                // Once the brackets balance, every operator still waiting is
                                // output, so nothing from the bracketed part is carried past it.
                                if (parenCount == 0) {
                                    while (!opStack.isEmpty()) {
                                        tok = (LEPToken) opStack.pop();
                                        tokenStack.push(tok) ;
                                    }
                                }
                            }
                            continue;
                        }

                        tmpStack = new Stack();
                        // Right after an operand, the operators just output that have a lower
                        // precedence value than this token are pulled back onto opStack, so they
                        // apply later.
                        if (!OpChkd) {

                            /* operators already output with lesser precedence
                               than the token are moved back to opStack */
                            while (!tokenStack.isEmpty()) {
                                tok = (LEPToken) tokenStack.pop();
                                if (!tok.isOperator() || (tok.getPrecedence() >= token.getPrecedence())) {
                                    tokenStack.push(tok);
                                    break;
                                }
                                opStack.push(tok);
                            }
                        } else {
                            /* operators on opStack with higher precedence value
                               than the token are kept above it */
                            while (!opStack.isEmpty()) {
                                tok = (LEPToken) opStack.pop();
                                // Operators on opStack with a greater precedence value are lifted
                                // into tmpStack and put back above this token, so the next operand
                                // flushes them first.
                                if (tok.getPrecedence() <= token.getPrecedence()) {
                                    opStack.push(tok);
                                    break;
                                }
                                tmpStack.push(tok);
                            }
                        }
                        opStack.push(token);
                        while (!tmpStack.isEmpty()) {
                            tok = (LEPToken) tmpStack.pop();
                            opStack.push(tok);
                        }
                        OpChkd = true;
                        break;
                    }
                    // Each operand is output and then followed at once by the operators waiting on
                    // opStack, down to the nearest open bracket; the bracket stays to mark the
                    // group. For NAME = a this gives NAME a =.
                    case 2:
                    {
                        OpChkd = false;
                        tokenStack.push (token) ;
                        while (!opStack.isEmpty())
                        {
                            tok = (LEPToken) opStack.pop();
                            if (tok.getSubType() == 10)
                            {
                                opStack.push(tok);
                                break;
                            }
                            tokenStack.push(tok);
                        }
                        break;
                    }
                }
            }

            while (!opStack.isEmpty())
            {
                tok = (LEPToken) opStack.pop();
                tokenStack.push (tok) ;
            }

            // A stack that is empty after reordering raises NoTokensException with the column
            // label for the error message.
            if (tokenStack.isEmpty())
                throw new XDLEPException.NoTokensException(columnLabel) ;

            return;
        }

        /*******************************************************************************
        FUNCTION: addFieldToTokens
        INPUT   : token stack, column name, login info, hash table for variables,
                  entity groups.
        OUTPUT  : void
        REASON  : inserts the column name and a comparison operator before each
                  value token
        *******************************************************************************/
        public void addFieldToTokens (Stack tokenStack, String columnName,
                                      LoginInfo loginInfo, Hashtable varTable,
                                      EntityGroupList entityGroups) throws XDLEPException
        {
            LEPToken prevToken = null ;
            LEPOpToken opTok ;
            Stack tmpStack = new Stack() ;
            LEPToken token ;
            LEPToken tmpTok ;
            LEPStrToken ntok ;
            boolean usePrevToken = false;

            while (!tokenStack.isEmpty()) {
                token = (LEPToken) tokenStack.pop() ;
                tmpStack.push (token) ;
            }
            while (!tmpStack.isEmpty())
            {
                token = (LEPToken) tmpStack.pop() ;

                // In expression order, each value gets the column name and an operator in front,
                // so "> 5" becomes NAME > 5 and a bare "5" becomes NAME = 5.
                switch (token.getType())
                {
                    case 1:
                    {
                        // subtype 12: the operator is used for the next value
                        if (token.getSubType() == 12)
                        {
                            prevToken = token ;
                            usePrevToken = true;
                            continue;
                        }
                        break;
                    }

                    case 2:
                    {
                        if (tmpStack.isEmpty() == false)
                        {
                            tmpTok = (LEPToken)tmpStack.peek() ;
                            // For a between range such as "1 : 10", the two bounds and ":" are
                            // copied as they are, with no column name, because ElementTree's
                            // between node uses the column itself.
                            if (tmpTok.equals (":"))
                            {
                                tokenStack.push (token) ;
                                tmpTok = (LEPToken)tmpStack.pop() ;
                                tokenStack.push (tmpTok) ;
                                tmpTok = (LEPToken)tmpStack.pop() ;
                                tokenStack.push (tmpTok) ;
                                continue;
                            }
                        }

                        ntok = new LEPStrToken(loginInfo, varTable, entityGroups) ;
                        ntok.setValue(columnName) ;
                        tokenStack.push (ntok) ;

                        if (usePrevToken)
                        {
                            // The remembered comparison operator is used once and then cleared, so
                            // a later value without its own operator gets "=".
                            tokenStack.push (prevToken) ;
                            usePrevToken = false;
                        }
                        else
                        {
                            opTok = new LEPOpToken() ;
                            opTok.setTokenAttributes
                               ("=", 12, 21) ;
                            tokenStack.push (opTok) ;
                        }
                        break;
                    }
                }

                // Every token that reaches this point is output after anything inserted in front
                // of it; subtype 12 operators and between ranges skip this step with continue.
                tokenStack.push (token) ;
                prevToken = token;
            }
            return ;
        }
    }

    /* Field for which the tree is being generated */
    protected Field _field ;

    /* Column Name for this Field */
    protected String _columnName ;

    /**
     * Counter handed to the Contains or DB2Contains element; initParse resets it to zero on each
     * call.
     */
    protected IntWrapper _contextLabel = null;
}
