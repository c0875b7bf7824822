/*
 * Builds a full-text CONTAINS(column, 'expression') > 0 predicate for one field. toString escapes
 * and wildcards each space-separated search token, optionally regroups the result into OR or AND
 * pieces per the field's TOKENIZE_OPTION, and hands it to writeContainsStatement, which wraps it
 * in the selected context operators. toString sets _synValue before writeContainsStatement reads
 * it. When the field has CONTEXT_SORT_PRI, each render takes the next number from the shared label
 * counter and records it on the field.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.core.IntWrapper;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;
import com.i2.explore.xdapi.XDAutoWildCardTypeENC;
import com.i2.explore.xdapi.XDTokenizeOptionENC;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Contains extends SQLElement
{

	public static int _label_no=0;

	/**
	 * Each search option must be a numeric string, or Integer.parseInt throws
	 * NumberFormatException; the vector must be non-empty because its first entry drives escaping
	 * and the statement form.
	 */
	public Contains(Field myField, Vector contextSearchOption, String value, IntWrapper contextLabel)
	{
		_myField = myField;
		int len = 0;
		_value = value;
		
		len = contextSearchOption.size();
		_contextSearchOption = new int[len];
		for (int i = 0; i < len; i++)
		{
			_contextSearchOption[i] = Integer.parseInt((String) contextSearchOption
					.elementAt(i));
		}
		_autoWildCardType = XDAutoWildCardTypeENC
				.getXDAutoWildCardType(myField
						.getProperty("AUTO_WILDCARD_TYPE"));
		// The column is qualified with the parent field's TABLE_ALIAS, e.g. T1.DESCR.
		_columnName = myField.getParent().getProperty("TABLE_ALIAS")+"."+
				myField.getProperty("NAME");
		_isContextSort = (myField.getProperty("CONTEXT_SORT_PRI") != null);
		_contextLabel = contextLabel;
	}

	public String toString()
	{
		String expr = _value;
		String newExpr = "";
		
	    StringTokenizer stok = new StringTokenizer(expr, " ");
	    
	    while (stok.hasMoreTokens())
	    {
	  	  String token = stok.nextToken();
			
	  	  // Standalone & and | tokens are operators and pass through without escaping or
	  	  // wildcards; e.g. with BOTH, "abc & d*" becomes "%abc% & %d%%".
	  	  if ((token.equals("&")) || (token.equals("|")))
	  		  ;
	  	  else	  	
	  	  {
			  token = escapeToken(token);
			  if (_autoWildCardType.equals(XDAutoWildCardTypeENC.BOTH))
				 token= "%"+token+"%";
			  else if (_autoWildCardType.equals(XDAutoWildCardTypeENC.LEADING))
				 token="%"+token;
			  else if (_autoWildCardType.equals(XDAutoWildCardTypeENC.TRAILING))
				  token=token+"%";
	  	  }
		  newExpr += token;
		  if (stok.hasMoreTokens())
			newExpr+= " ";
	    }
	    
	    XDTokenizeOptionENC tokenize=XDTokenizeOptionENC.NONE;
	    String property=_myField.getProperty("TOKENIZE_OPTION");
	    if(property!=null)
	    {
	    	tokenize=XDTokenizeOptionENC.convertString(property);
	    }
	    
	    // OR tokenizing splits the expression on |, AND on &; with NONE the space-joined
	    // expression is used as is.
	    if(tokenize==XDTokenizeOptionENC.OR)
	    {
	    	stok=new StringTokenizer(newExpr, "|");
	    }
	    else if(tokenize==XDTokenizeOptionENC.AND)
	    {
	    	stok=new StringTokenizer(newExpr, "&");
	    }
	    
	    String str=null;
	    if(tokenize!=XDTokenizeOptionENC.NONE)
	    {
		    int count=0;
	    	str="(";
	    	String newSearchString=" ";
	    	_synValue = "( ";
	    	while(stok.hasMoreElements())
	    	{
	    		// Pieces are trimmed and blanks skipped, so "%a% | %b%" under OR gives " %a% OR
	    		// %b%" and _synValue "( SYN(%a%) OR SYN(%b%) )".
	    		String token=stok.nextToken().trim();
	    		if(token==null || token.equals(""))
	    			continue;	    		
	    		
	    		if(count>0)
	    		{
	    			if(tokenize==XDTokenizeOptionENC.OR)
	    			{
	    				newSearchString+=" OR ";
	    				_synValue+=" OR ";
	    			}
	    			else if(tokenize==XDTokenizeOptionENC.AND)
	    			{
	    				newSearchString+=" AND ";
	    				_synValue+=" AND ";
	    			}
	    		}
	    		_synValue+=_conTextOptions[4]+"("+token+")";
	    		newSearchString+=token;
	    		count++;
	    	}
	    	_synValue+=" )";
		    // The tokenized form adds one more pair of parentheses around the whole CONTAINS call.
		    str+=writeContainsStatement(_columnName, newSearchString);
		    str+=")";
	    }
	    else
	    {
	    	str=writeContainsStatement(_columnName, newExpr);
	    }

		return str;
	}

	private String writeContainsStatement(String columnName,
			String value)
	{
		String contains = " CONTAINS(" + columnName + ", " + '\'';
		String tmpStr = "";

		String fullExpr = "";
		// Option 6 ORs every context operator applied to the value, with the prebuilt SYN group
		// replacing the plain SYN(value) when present.
		if (_contextSearchOption[0] == 6)
		{
			for (int i = 0; i < _conTextOptions.length; i++)
			{
				String thisExpr = "";
				if ((i == 4) && (_synValue != null))
					thisExpr = _synValue;
				else
					thisExpr = _conTextOptions[i] + "(" + value + ")";

				if (i == 0)
					fullExpr = thisExpr;
				else
					fullExpr += " OR " + thisExpr;
			}
			contains += fullExpr;
		}
		else
		{			
			for (int i = 0; i < _contextSearchOption.length; i++)
			{
				int contextOption = _contextSearchOption[i];
				String thisExpr = "";
				boolean hasOption = true;
				String option = "";
				// Codes map to operator indexes 3→0, 4→1, 7→2, 5→3, 8→4; code 2 and unknown codes
				// emit the bare value, so options [3, 2] on abc give "?(abc) OR abc".
				switch (contextOption)
				{
				case 3:
					option = _conTextOptions[0];
					break;
				case 4:
					option = _conTextOptions[1];
					break;
				case 5:
					option = _conTextOptions[3];
					break;
				case 7:
					option = _conTextOptions[2];
					break;
				case 8:
					option = _conTextOptions[4];
					break;
				case 2: //NONE
				default:
					hasOption = false;
					break;
				}
				thisExpr = option;
				if (hasOption)
					thisExpr += "(";
				thisExpr += value;
				if (hasOption)
					thisExpr += ")";
				if ((contextOption == 8)&&(_synValue != null))
					thisExpr = _synValue;

				if (i == 0)
					fullExpr = thisExpr;
				else
					fullExpr += " OR " + thisExpr;
			}
			
			contains += fullExpr;
		}

		// The shared counter is incremented first, so a counter at 0 yields label 1, as in
		// CONTAINS(T1.C, '...', 1) > 0, and the label is stored as CONTEXT_LABEL on the field;
		// every call consumes a new label.
		if (_isContextSort)
		{

			int contextLabel = _contextLabel.get();
			_contextLabel.set(++contextLabel);
			tmpStr = contextLabel + "";
			contains += "\', " + contextLabel + ") > 0 ";

			_myField.addProperty("CONTEXT_LABEL", tmpStr);
		}
		else
		{
			// Without context sorting, any CONTEXT_LABEL left on the field is removed.
			contains += "\' ) > 0 ";
			if (_myField != null)
				_myField.removeProperty("CONTEXT_LABEL");
		}

		return contains;
	}

	public void accept(ElementVisitor visitor) throws SQLBuilderException {
	}
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// private methods
	//
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Escape the given token for use in a CONTAINS expression.
	 *
	 * @param token the original token
	 *
	 * @return the escaped token
	 */
	private String escapeToken(String token)
	{
		String newStr = "";
		char prevCh = ' ', prevPrevCh = ' ';
		boolean needEndBrace = false;
		token = escapeReservedWord(token);
		int firstOption = _contextSearchOption[0];
		for (int i = 0; i < token.length(); i++)
		{
			char ch = token.charAt(i);

			// Unescaped * and ? become the SQL wildcards % and _; after a backslash they are not
			// translated.
			if ((ch == '*') && (prevCh != '\\'))
				ch = '%';
			else if ((ch == '?') && (prevCh != '\\'))
				ch = '_';
			else if (ch == '\'')
				newStr += " ' || '''' || ";
			else if ((prevCh != '\\') && isSpecialCharacter(ch))
			{
				// With options other than 5 and 6, a special character following % or starting a
				// token with auto-wildcards on is braced, so "*(" becomes "%{(}"; otherwise it is
				// backslash-escaped, so "a(" becomes "a\(".
				if ((firstOption != 5) && (firstOption != 6) && (((prevCh == '%') || ((i == 0) && !_autoWildCardType.equals(XDAutoWildCardTypeENC.NONE)))))
				{
					newStr += '{';
					needEndBrace = true;
				}
				else
				{
					newStr += '\\';
				}
			}
			else if ((firstOption != 5) && (firstOption != 6))
			{
				// A backslash-escaped character right after % is rewritten to braces instead, so
				// "*\x" becomes "%{x}".
				if ((prevCh == '\\') && (prevPrevCh == '%' || i == 1 && !_autoWildCardType.equals(XDAutoWildCardTypeENC.NONE)))
				{
					if (newStr.length() < 2)
						newStr = "{";
					else
					{
						newStr = newStr.substring(0, newStr.length() - 1);
						newStr += '{';
					}

					needEndBrace = true;
				}
			}
			// After a closing brace, prevCh becomes '}' so the next character is not treated as
			// following % or a backslash.
			prevPrevCh = prevCh;
			prevCh = ch;
			newStr += ch;
			if (needEndBrace)
			{
				newStr += '}';
				prevPrevCh = prevCh;
				prevCh = '}';
				needEndBrace = false;
			}
		}

		return newStr;
	}

	/**
	 * Return true if the given char is a special character.
	 *
	 * @param ch the char to be tested
	 */
	private boolean isSpecialCharacter(final char ch)
	{
		return ((ch == '(') || (ch == ')') || (ch == '=') || (ch == '>') || (ch == '<') || (ch == ':') || (ch == '!') || (ch == '_') || (ch == '$') || (ch == '-') || (ch == ',') || (ch == '"') || (ch == '~') || (ch == '^') || (ch == '+') || (ch == '#') || (ch == ';') || (ch == '[') || (ch == ']') || (ch == '*') || (ch == '?') || (ch == '%') || (ch == '{') || (ch == '}'));
	}

	/**
	 * Escape reserved word by adding curly brackets to the token.
	 */
	private String escapeReservedWord(final String token)
	{
		String newToken = token;
		final String compareToken = token.toUpperCase();

		// Matching is case-insensitive because the table keys are upper case; "near" becomes
		// "{near}".
		if (_reservedWords.containsKey(compareToken))
			newToken = "{" + newToken + "}";

		return newToken;
	}

	/**
	 * An array storing all reserved word we know.
	 */
	private static final String[] _reservedWordsArray = { "ABOUT", "ACCUM", "AND", "BT", "BTG", "BTP", "BTI", "EQUIV", "MINUS", "NT", "NTG", "NTP", "NTI", "NEAR", "NOT", "OR", "PT", "RT", "SQE", "SYN", "TR", "TRSYN", "TT", "WITHIN" };

	/**
	 * A static collection for storing all reserved words we know.
	 */
	private static final Hashtable _reservedWords = new Hashtable(_reservedWordsArray.length);

	// the value this Contains present
	private String _value;

	// the name of the column this Contains against
	private String _columnName;

	private boolean _isContextSort = false;

	/**
	 * Parsed option codes; index 0 also selects the escaping rules and the all-operators form.
	 */
	private int[] _contextSearchOption;

	private Field _myField = null;

	/**
	 * Counter shared with the caller; each context-sorted render increments it in place.
	 */
	private IntWrapper _contextLabel = null;

	// the SYN expression built from the tokenized search string
	private String _synValue = null;

	private XDAutoWildCardTypeENC _autoWildCardType;

	// a static collection for storing the context options
	private static final String[] _conTextOptions;

	/**
	 * Runs after both static field initializers above, so the array is set when the table is
	 * filled; map values are placeholders and only keys are looked up.
	 */
	static
	{
		for (int i = 0; i < _reservedWordsArray.length; i++)
		{
			final String word = _reservedWordsArray[i];
			_reservedWords.put(word, "");
		}

		// Order matters: writeContainsStatement addresses these by position, and index 4 is the
		// SYN operator that _synValue can replace.
		_conTextOptions = new String[]
		{ "?", "!", "$", "ABOUT", "SYN" };
	}

}
