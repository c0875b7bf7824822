/*
 * Builds the DB2 text-search predicate for one field's x:contains condition. The constructor reads
 * the field's table alias, column name, auto-wildcard mode and tokenize option, and parses the
 * numeric search-option codes into an int array. toString rewrites the search value term by term,
 * translating wildcards and adding automatic ones, then doubles the quotes. It passes the result
 * to writeContainsStatement1, which ORs together one group of CONTAINS(...) = 1 clauses for each
 * requested search option. Each generateContainsFor method emits one clause for the whole value,
 * or, when tokenizing, one clause per term separated by | or &.
 */
package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.core.IntWrapper;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;
import com.i2.explore.xdapi.XDAutoWildCardTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDTokenizeOptionENC;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class implements x:contains operator for DB2.
 **/
public class DB2Contains extends SQLElement
{
	/**
	 * Copies the field, the raw value and the label, and works out everything toString needs.
	 * contextSearchOption must hold at least one numeric string. Each element is cast to String
	 * and parsed with Integer.parseInt, so a non-numeric entry throws NumberFormatException. An
	 * empty vector leaves an empty array, and later reads of element 0 cannot index it.
	 */
	public DB2Contains(Field myField, Vector contextSearchOption,
			String value, IntWrapper contextLabel)
	{
		_myField = myField;
		_value = value;
		int len = contextSearchOption.size();
		_contextSearchOption = new int[len];
		for (int i = 0; i < len; i++)
		{
			_contextSearchOption[i] = Integer.parseInt((String)contextSearchOption.elementAt(i));
		}
		_autoWildCardType = XDAutoWildCardTypeENC.getXDAutoWildCardType(myField.getProperty("AUTO_WILDCARD_TYPE"));
		// Qualifies the column with the parent table's alias: alias "T1" and name "BODY" give
		// "T1.BODY". Every generated CONTAINS clause embeds this value.
		_columnName = myField.getParent().getProperty("TABLE_ALIAS") + "." + myField.getProperty("NAME");
		_contextLabel = contextLabel;
		// Tokenizing defaults to NONE when the field has no TOKENIZE_OPTION property. With NONE,
		// each generator treats the whole value as one search term.
		_tokenize=XDTokenizeOptionENC.NONE;
		String property=_myField.getProperty("TOKENIZE_OPTION");
		if(property!=null)
		 	_tokenize=XDTokenizeOptionENC.convertString(property);
	}

	public String toString()
	{
		String expr = _value;
		String newExpr = "";
		// Splitting on spaces keeps "&" and "|" as separate tokens, which pass through unchanged
		// so the operators stay in place. With TRAILING, "ab* & c" becomes "ab%% & c%":
		// escapeToken turns "ab*" into "ab%", then a '%' is appended.
		StringTokenizer stok = new StringTokenizer(expr, " ");
		while (stok.hasMoreTokens())
		{
			String token = stok.nextToken();
			if (!token.equals("&") && !token.equals("|"))
			{
				token = escapeToken(token);
				if (_autoWildCardType.equals(XDAutoWildCardTypeENC.BOTH)) token = "%" + token + "%";
				else if (_autoWildCardType.equals(XDAutoWildCardTypeENC.LEADING)) token = "%" + token;
				else if (_autoWildCardType.equals(XDAutoWildCardTypeENC.TRAILING)) token = token + "%";
			}
			newExpr = newExpr + token;
			// A space is written only between tokens, so runs of spaces in the input collapse to
			// one and no trailing space is added.
			if (stok.hasMoreTokens()) newExpr = newExpr + " ";
		}
		String str;
		XDTokenizeOptionENC tokenize=XDTokenizeOptionENC.NONE;
		String property=_myField.getProperty("TOKENIZE_OPTION");
		if(property!=null)
		 	tokenize=XDTokenizeOptionENC.convertString(property);
		if(tokenize==XDTokenizeOptionENC.OR)
			stok=new StringTokenizer(newExpr,"|");
		else if(tokenize==XDTokenizeOptionENC.AND)
			stok=new StringTokenizer(newExpr,"&");
		// Single quotes are doubled only after the wildcard rewriting, so escape characters added
		// by escapeToken are not affected.
		try
		{
			// Single quotes are doubled so the search text stays inside the SQL string literal,
			// and double quotes are doubled so each term stays inside its quoted search term
			str = writeContainsStatement1(_columnName, newExpr.replace("'", "''").replace("\"", "\"\""));
		}
		catch(XDException e)
		{
			// A failed generation yields null instead of propagating the XDException, so callers
			// of toString must cope with a null string.
			str=null;
		}
		return str;
}	
	

	/**
	 * Visiting this element does nothing and throws nothing.
	 */
	public void accept(ElementVisitor visitor) throws SQLBuilderException
	{
		return;
	}


	/**
	 * Emits fuzzy-match clauses using entry 0 of _conTextOptions. With AND tokenizing, "red&blue"
	 * gives two ' CONTAINS (T1.BODY, 'FUZZY FORM OF 50 "red" ' ) = 1 ' clauses joined by " AND ".
	 * Terms that are empty after trimming are dropped, so "red&&blue" gives the same two clauses.
	 * count makes sure the operator goes only between clauses that are actually emitted.
	 */
	private String generateContainsForFuzzy(String columnName, String value) throws XDException
	{
		String escapeStr = "";
		// The backslash test runs on the whole value, so a backslash in any one term adds ESCAPE
		// "\" to the search argument of every clause.
		if (value.indexOf('\\') != -1) escapeStr = " ESCAPE \"\\\" ";
		String contains = "";
		String fuzzyPrefix=" CONTAINS (" + _columnName + ", '";
		if(_tokenize!=XDTokenizeOptionENC.NONE)
		{
			String oper=(_tokenize==XDTokenizeOptionENC.OR)?" OR ":" AND ";
			int count=0;
			StringTokenizer stok=new StringTokenizer(value,(_tokenize==XDTokenizeOptionENC.OR)?"|":"&");		
			while(stok.hasMoreElements())
			{
				String token = stok.nextToken().trim();
				if ((token != null) && !token.equals(""))
				{
					if((count>0))
					{
						contains=contains + oper;
					}
					contains= contains + fuzzyPrefix +_conTextOptions[0] + "\"" + token +"\"" +  escapeStr + " ' ) = 1  ";
					count++;
				}
			}
			// If no term survives trimming, for example the value "|" with OR tokenizing, the
			// result is an empty string.
			return contains;
		}
		// Without tokenizing, the whole value, including any | or & in it, stays inside one quoted
		// term.
		contains= contains + fuzzyPrefix +_conTextOptions[0] + "\"" + value +"\"" +  escapeStr + " ' ) = 1  ";
		return contains;	
	}


	/**
	 * Same structure as the fuzzy generator, but each clause uses the STEMMED FORM OF prefix from
	 * entry 1 of _conTextOptions.
	 */
	private String generateContainsForStem(String columnName, String value) throws XDException
	{
		String escapeStr = "";
		if (value.indexOf('\\') != -1) escapeStr = " ESCAPE \"\\\" ";
		String contains = "";
		String stemPrefix=" CONTAINS(" + _columnName + ", '";
		if(_tokenize!=XDTokenizeOptionENC.NONE)
		{
			String oper=(_tokenize==XDTokenizeOptionENC.OR)?" OR ":" AND ";
			int count=0;
			StringTokenizer stok=new StringTokenizer(value,(_tokenize==XDTokenizeOptionENC.OR)?"|":"&");
		  	while(stok.hasMoreElements())	
			{
				String token = stok.nextToken().trim();
				if ((token != null) && !token.equals(""))
				{
					if((count>0))
					{
						contains=contains + oper;
					}
					contains=contains + stemPrefix +_conTextOptions[1] + "\"" + token +"\"" +  escapeStr + " ' ) = 1  ";
					count++;
				}
			}
			return contains;
		}
		contains=contains + stemPrefix +_conTextOptions[1] + "\"" + value +"\"" +  escapeStr + " ' ) = 1  ";
		return contains;
	}


	/**
	 * Same structure as the fuzzy generator, but each clause uses the IS ABOUT EN_US prefix from
	 * entry 2 of _conTextOptions.
	 */
	private String generateContainsForAbout(String columnName, String value) throws XDException
	{
		String escapeStr = "";
		if (value.indexOf('\\') != -1) escapeStr = " ESCAPE \"\\\" ";
		String contains = "";
		String synPrefix=" CONTAINS(" + _columnName + ", '";
		if(_tokenize!=XDTokenizeOptionENC.NONE)
		{
			String oper=(_tokenize==XDTokenizeOptionENC.OR)?" OR ":" AND ";
			int count=0;
			StringTokenizer stok=new StringTokenizer(value,(_tokenize==XDTokenizeOptionENC.OR)?"|":"&");
			while(stok.hasMoreElements())
			{
				String token = stok.nextToken().trim();
				if ((token != null) && !token.equals(""))
				{
					if((count>0))
					{
						contains=contains + oper;
					}
					contains= contains + synPrefix +_conTextOptions[2] + "\"" + token +"\"" +  escapeStr + " ' ) = 1 ";
					count++;
				}
			}
			return contains;
		}
		contains= contains + synPrefix +_conTextOptions[2] + "\"" + value +"\"" +  escapeStr + " ' ) = 1  ";
		return contains;
	}


	/**
	 * Same structure as the fuzzy generator, but each clause expands terms through the "default"
	 * thesaurus, using entry 4 of _conTextOptions.
	 */
	private String generateContainsForSynonym(String columnName, String value) throws XDException
	{
		String escapeStr = "";
		if (value.indexOf('\\') != -1) escapeStr = " ESCAPE \"\\\" ";
		String contains = "";
		String synPrefix=" CONTAINS(" + _columnName + ", '";
		if(_tokenize!=XDTokenizeOptionENC.NONE)
		{
			String oper=(_tokenize==XDTokenizeOptionENC.OR)?" OR ":" AND ";
			int count=0;
			StringTokenizer stok=new StringTokenizer(value,(_tokenize==XDTokenizeOptionENC.OR)?"|":"&");
			while(stok.hasMoreElements())
			{
				String token = stok.nextToken().trim();
				if ((token != null) && !token.equals(""))
				{
					if((count>0))
					{
						contains=contains + oper;
					}
			 		contains = contains + synPrefix  +_conTextOptions[4] + "\"" + token +"\"" +  escapeStr + " ' ) = 1 " ;
					count++;
				}
			}
			return contains;
		}
		 contains = contains + synPrefix  +_conTextOptions[4] + "\"" + value +"\"" +  escapeStr + " ' ) = 1  " ;
		return contains;
	}


	/**
	 * Delegates to generateContainsForBasic, so option 4 produces the same plain CONTAINS text as
	 * option 2.
	 */
	private String generateContainsForSoundex(String columnName, String value) throws XDException
	{
		return generateContainsForBasic(columnName, value);
	}


	/**
	 * Unlike the other generators, this one keeps tokenized terms inside a single CONTAINS
	 * argument, joined by the search operators | or &. With OR tokenizing and T1.BODY, "a|b" gives
	 * ' CONTAINS(T1.BODY, '"a" | "b"' ) = 1 '.
	 */
	private String generateContainsForBasic(String columnName, String value) throws XDException
	{
		String contains = "" ;	
		contains=" CONTAINS(" + _columnName + ", '";
		String escapeStr = "";
		if (value.indexOf('\\') != -1) escapeStr = " ESCAPE \"\\\" ";
		String oper="";
		if(_tokenize!=XDTokenizeOptionENC.NONE)
			oper=(_tokenize==XDTokenizeOptionENC.OR)?" | ":" & " ;
		int count=0;	
		// The tokenizer is created before the NONE check and uses "&" whenever tokenizing is not
		// OR. It is read only in the tokenized branch.
		StringTokenizer stok=new StringTokenizer(value,(_tokenize==XDTokenizeOptionENC.OR)?"|":"&");
		if(_tokenize!=XDTokenizeOptionENC.NONE)
		{	
			while(stok.hasMoreElements())
			{
				String token = stok.nextToken().trim();
				if ((token != null) && !token.equals(""))
				{	
					if(count>0)
					{
						contains=contains + oper;
					}
					contains=contains + "\"" + token + "\"";
					count ++;
				}
			}
			// ESCAPE is appended before the closing quote, so it stays inside the search argument.
			contains = contains + escapeStr + "' ) = 1 ";
			return contains;
		}
		 contains = contains + "\""+ value +"\""+ escapeStr +" ' ) = 1 ";
		return contains;
	}

	
	/**
	 * Maps each option code to a generator: 2 basic, 3 fuzzy, 4 soundex, 5 about, 7 stem, 8
	 * synonym. The clauses are joined with " OR " in the caller's order, so options {3,7} give "(
	 * fuzzy OR stem )". Code 6 in the first slot instead runs all six generators in a fixed order
	 * and ignores the rest of the array.
	 */
	private String writeContainsStatement1(String columnName, String value) throws XDException
	{
		String contains = "";
		String oper = " OR ";
		if(_contextSearchOption[0]!=6)
		{
			for(int i=0;i<_contextSearchOption.length;i++)
			{
				// The separator is written before every element after the first, whatever code
				// that element holds.
				if(i>0)
					contains=contains + oper;
				switch(_contextSearchOption[i])
				{
					case 3:
						contains=contains + generateContainsForFuzzy(columnName,value);
						break;
					case 5:
						contains=contains + generateContainsForAbout(columnName,value);
						break;
					case 8:
						contains=contains + generateContainsForSynonym(columnName,value);
						break;
					case 2:
						contains=contains + generateContainsForBasic(columnName,value);
						break;
					case 4:
						contains=contains + generateContainsForSoundex(columnName,value);				
						break;
					case 7:
						contains=contains + generateContainsForStem(columnName,value);
						break;
					default : 		
						break;
				}
	
			}
		}
		else
		{
			// Here only element 0 is examined. The remaining codes have no effect, and the OR
			// chain ends with the basic clause, which carries no trailing operator.
			contains=contains+generateContainsForFuzzy(columnName,value)+ oper;
			contains=contains+generateContainsForStem(columnName,value)+ oper;
			contains=contains+generateContainsForAbout(columnName,value)+ oper;
			contains=contains+generateContainsForSynonym(columnName,value)+ oper;
			contains=contains+generateContainsForSoundex(columnName,value)+ oper;
			contains=contains+generateContainsForBasic(columnName,value);
		}
		
		// The parentheses keep the OR chain together as one predicate when it is combined with
		// other conditions.
		return "( " + contains + " )";
	}
		
		
	private String writeContainsStatement(String columnName, String value) throws XDException
	{
		String contains = "";
		contains = " CONTAINS(" +columnName + ", '";

		Vector CheckFor = new Vector() ;
		String close="')=1" ;
		String valuee=value ;
		String fullExpr="";
		String searchString="" ;
		String escape= "$";
		boolean isavailable=false;
		
		if(_contextSearchOption[0]==6)
		{
			for(int i=0;i<_conTextOptions.length;i++)
			{
				String thisExpr="";
				if ((i == 4) && (_synValue != null))
				{
					thisExpr = _synValue;
				}	
				else
				{	
					thisExpr=_conTextOptions[i]+ "\"" +value+"\"";
				}
	
				if (i ==0)
				{
					StringTokenizer stok = new StringTokenizer(value," ");
					while(stok.hasMoreTokens())
					{
						String token= stok.nextToken() ;					
						isavailable=escapeToken1(token) ;
					}
					if(isavailable==true)
					{
						thisExpr=thisExpr +"ESCAPE \"" + escape +"\"";
					}
					fullExpr = thisExpr;
				}
				else
				{
					fullExpr=fullExpr +" | " + thisExpr;
				}
			}
			fullExpr=fullExpr + "')=1" ;  
			contains=contains + fullExpr;
		}
		else
		{

			boolean flag=true ;
			for(int i = 0; i<_contextSearchOption.length; i++)
			{	
				int contextOption = _contextSearchOption[i];
				String thisExpr = "";
				boolean hasOption = true;
				String option = "";
				switch (contextOption)
				{
					case 2:
						hasOption = false;
						break;
					case 4:
						option =  _conTextOptions[3];
						break;
					case 8:
						option =  _conTextOptions[4];
						break;
					case 7:
						option =  _conTextOptions[1];
						break;
					case 5:
						option =  _conTextOptions[2];
						break;
					case 3:
						option =  _conTextOptions[0];
						break;
					default:
						hasOption = false;
						break;
				}		
				StringTokenizer stok2 = new StringTokenizer(valuee,"|");
				int tok=stok2.countTokens();
				int coutok=0;
				while(stok2.hasMoreTokens())
				{
					coutok++;
					String token = stok2.nextToken();
					CheckFor.add(token);
					if(coutok!=tok)
					{	
						CheckFor.add("|");
					}
				}
				Vector tempvec=(Vector)CheckFor.clone();
				CheckFor.removeAllElements();
				for(int z=0;z<tempvec.size();z++)
				{
					StringTokenizer stok1 = new StringTokenizer(String.valueOf(tempvec.elementAt(z)),"&");
					int tok1=stok1.countTokens();
					int coutok1=0;
					while(stok1.hasMoreTokens())
					{
						coutok1++;
						String token1=stok1.nextToken();
						CheckFor.add(token1);
						if(coutok1!=tok1)
						{
							CheckFor.add("&");
						}
					}
				}	

				for(int z=0;z<CheckFor.size();z++)
				{
					if(CheckFor.elementAt(z) != "&" && CheckFor.elementAt(z) != "|")
					{
						searchString=searchString +"\""+CheckFor.elementAt(z)+"\"" ;
					}
					else
					{
						searchString=searchString + CheckFor.elementAt(z);
					}
				}

		
				if ((contextOption == 8) && (_synValue != null)) 
				{
	        		XDTokenizeOptionENC tokenize=XDTokenizeOptionENC.NONE;
					String property=_myField.getProperty("TOKENIZE_OPTION");
					if(property!=null) 
					 	tokenize=XDTokenizeOptionENC.convertString(property);		
					contains = "";
					Enumeration enumeration  = _synVector.elements();
					int count=0;
					while (enumeration.hasMoreElements())
					{	
						String elm=(String)enumeration.nextElement();
						if(count>0)
						{
							contains=contains+((tokenize==XDTokenizeOptionENC.OR)?" OR ":" AND ");
							contains =  contains + elm ;
						}
						else
							contains =  contains + elm ;
						count++;
					}
				}
				if ((option != null) && (contextOption != 8) )
				{
					contains = contains +option;
				}
	
				if(_contextSearchOption[0]==5)
				{	
					contains = contains +"\""+ value+"\"";
				}
				else
				{
					if(contextOption !=8)
					{	
						contains = contains +searchString ;
					}
				}
			}

			if(_contextSearchOption[0]==3)
			{
				for(StringTokenizer stok = new StringTokenizer(value," "); stok.hasMoreTokens();)
				{
					String token = stok.nextToken().trim();
					isavailable=escapeToken1(token) ;
				}					
				if(isavailable)
				{
					contains = contains +"ESCAPE \"" + escape +  "\"";
				}
				contains = contains +"\' ) =1";
			}
			else
				contains = contains + "" ;
		}			
		return contains;	
	}


	/**
	 * Turns each '*' into '%' and each '?' into '_' for the generated search term. If the first
	 * character after conversion is '%' or '_', an escape character is put in front of it. That
	 * character is '$' when the first search option is fuzzy (3) and a space otherwise, so "*net"
	 * becomes "$%net" under fuzzy.
	 */
	private String escapeToken(String token)
	{
		String newStr = "";
		char prevCh = ' ';
		char prevPrevCh = ' ';
		boolean needEndBrace = false;
		char escape1=' ';
		int firstOption = _contextSearchOption[0];
		for (int i = 0; i < token.length(); i++)
		{
			char ch = token.charAt(i);
			
			// Handling Wildcard chars: '*' and '?'
			if ((ch == '*') && (prevCh != '\\'))
			{
				ch = '%';
				if (needEndBrace) needEndBrace = false;
			}
			else if ((ch == '?') && (prevCh != '\\'))
			{
				ch = '_';
				if (needEndBrace) needEndBrace = false;
			}
			// The escape character depends only on element 0, so with options {3,7} the '$'
			// applies to the shared value used by both clauses.
			if(_contextSearchOption[0]==3)
			{
				escape1='$';
			}
			if (i == 0)
			{
				if ((ch == '%') || (ch == '_'))
				{
					newStr = newStr + escape1 ;
				}
			}
			
			newStr = newStr + ch;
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

	private boolean escapeToken1(String token)
	{		
		boolean needEndBrace=false;
		char prevCh=' ';
		char prevPrevCh=' ';
		for(int i=0;i<token.length();i++)
		{
			char ch=token.charAt(i);
	
			if((ch=='%')&&(prevCh!='\\'))
			{	
				needEndBrace=true;
			}			
			else if((ch=='_')&& (prevCh!='\\'))
			{
				needEndBrace=true;
				break;
			}
		}
		return needEndBrace;
	
	}

	private boolean isSpecialCharacter(char ch)
	{
		return ((ch == '(') || (ch == ')') || (ch == '=')
				|| (ch == '>') || (ch == '<')
				|| (ch == ':') || (ch == '!')
				|| (ch == '_') || (ch == '$') 
				|| (ch == '-') || (ch == ',')
				|| (ch == '"') || (ch == '~') 
				|| (ch == '^') || (ch == '+') 
				|| (ch == '#') || (ch == ';') 
				|| (ch == '[') || (ch == ']') 
				|| (ch == '*') || (ch == '?') 
				|| (ch == '%') || (ch == '{') 
				|| (ch == '}'));
	}
	
	private Field _myField = null;
	private IntWrapper _contextLabel = null;
	private String _synValue = null;
	private Vector _synVector = new Vector();
	/**
	 * Search-argument prefixes indexed by the generators: 0 fuzzy, 1 stem, 2 about, 4 synonym.
	 * Each prefix ends where the quoted term begins.
	 */
	private static final String[] _conTextOptions = {"FUZZY FORM OF 50 ", "STEMMED FORM OF ", "IS ABOUT EN_US " , "", "THESAURUS \"default\" EXPAND SYNONYM TERM OF ", "SOUNDS LIKE "};
	private String _columnName;
	private String _value;
	/**
	 * Option codes in caller order. Element 0 also selects the escape character and whether code 6
	 * means running every generator.
	 */
	private int[] _contextSearchOption;
	/**
	 * BOTH, LEADING and TRAILING add '%' around, before or after each non-operator term in
	 * toString. Other values leave terms unchanged.
	 */
	private XDAutoWildCardTypeENC _autoWildCardType;
	public static int _label_no = 0;
	/**
	 * Read by every generator to choose between one clause for the whole value and one per term
	 * split on | (OR) or & (AND).
	 */
	private XDTokenizeOptionENC _tokenize;
	

}
