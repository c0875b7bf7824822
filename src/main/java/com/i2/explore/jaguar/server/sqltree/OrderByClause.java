package com.i2.explore.jaguar.server.sqltree;

import com.i2.explore.jaguar.common.dbdata.SQLBuilderException;

import java.util.Enumeration;

/**
 * SQLComposite class representing the ORDER BY clause of a SQL Statement
 */
public class OrderByClause extends SQLComposite
{
   final static String ORDER_BY = "ORDER BY ";

   /**
    * Builds the ORDER BY clause from the non-empty sort criteria of the children
    */
   public String toString()
   {
      String clause = "";

      for (Enumeration children = getChildren(); children.hasMoreElements(); )
      {
         String sortCriterion = children.nextElement().toString();
         // must check for empty strings returned from SQLElements
         if (!sortCriterion.equals(""))
         {
            if (!clause.equals(""))
               clause += ", ";
            clause += sortCriterion;
         }
      }
      if (!clause.equals(""))
      {
         clause = ORDER_BY + clause;
      }
      return clause;
   }

   /**
    * visit this element with a visitor
    *
    * @param visitor visitor of this data
    * @throws SQLBuilderException thrown on error
    */
   public void accept(ElementVisitor visitor) throws SQLBuilderException
   {
      for (Enumeration children = getChildren(); children.hasMoreElements(); )
      {
         ((SQLElement) children.nextElement()).accept(visitor);
      }

      //this element
      visitor.visitOrderByClause(this);
   }
}
