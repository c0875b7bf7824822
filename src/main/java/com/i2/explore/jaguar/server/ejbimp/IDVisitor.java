package com.i2.explore.jaguar.server.ejbimp;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;

import java.util.Vector;

/**
 * Class to visit the fields to determine which one is the ID.
 */
 public class IDVisitor
   extends FieldVisitorWithoutLocale
 {
   /**
    *  Collects every result field marked as ID; the last one found
    *  is kept as the ID field.
    */
   public boolean visitField(Field field)
   {

       // field type 3 is a result field
       boolean isResult = field.getFieldType() == 3;
       boolean isId = field.isSetTrue("IS_ID");

       if(isId && isResult )
       {
         _idField = field;
         _ids.addElement(field);
       }

       return true;
   }

   public boolean visitLink(LinkField field)
   {
     return true;
   }

   public int visitComposite(CompositeField composite)
   {
     return 1;
   }

   public Vector getIds()
   {
     return _ids;
   }

   public Field getIdField()
   {
     return _idField;
   }

   private Vector _ids = new Vector();
   private Field _idField = null;
 }
