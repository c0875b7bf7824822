/*
 * Works out whether any subordinate of one composite field carries an edit value, by visiting
 * fields and acting only on those whose composite owner is that composite. For a primary-key
 * composite, only the subordinate whose NAME matches the composite's own NAME column counts. For
 * any other composite, any subordinate with an edit value counts. Build it with the composite, run
 * the visit, then read subordinateHadValue.
 */
package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;

class SubordinateRequiredValueVisitor extends FieldVisitorWithLocale
{
   SubordinateRequiredValueVisitor( LocaleInfo localeInfo, CompositeField composite )
        throws XDEditException
   {
      super( localeInfo );
      _composite = composite;
      // The IS_PPK flag is read once here and decides which matching rule visitField applies.
      _isPpk = _composite.isSetTrue( "IS_PPK" );
      if ( _isPpk )
      {
         _compositeColumn = composite.getProperty( "NAME" );
         // A primary-key composite without a NAME property has nothing to match subordinates
         // against, so construction fails.
         if ( _compositeColumn == null )
            throw new XDEditException(
               "Metamodel error: primary key  composite property has no column: " +
               _compositeColumn );
      }
   }

   /**
    * Stays false until a qualifying subordinate is visited; nothing resets it, so one hit is
    * final.
    */
   public boolean subordinateHadValue()
   {
      return _subValueFound;
   }

   @Override
   public boolean visitField( Field field )
      throws XDException
   {
      //  First confirm that we are visiting one of our own subordinate fields
      if ( field.getCompositeOwner() != _composite )
         return true;  //  In which case there's nothing to do
      if ( field.getProperty( "EDIT_VALUE" ) != null )
      {
         if ( _isPpk )
         {
            String fieldColumn = field.getProperty( "NAME" );
            // The comparison ignores case, so a subordinate named "id" matches a composite column
            // "ID".
            if ( fieldColumn != null && fieldColumn.equalsIgnoreCase( _compositeColumn ) )
               _subValueFound = true;
         }
         else
         {
            _subValueFound = true;
         }
      }
      if ( ServerLog._show._edit )
      {
         ServerLog.info( "Examining subordinate " + field.getProperty( "NAME" ) +
                         "; _subValueFound set to " + _subValueFound );
      }
      return true;
   }

   @Override
   public boolean visitLink( LinkField link )
      throws XDException
   {
      return true;
   }

   @Override
   public int visitComposite( CompositeField composite )
      throws XDException
   {
      return 3;
   }
   
   private CompositeField _composite = null;
   private boolean _isPpk;
   private String _compositeColumn;
   private boolean _subValueFound = false;
}
