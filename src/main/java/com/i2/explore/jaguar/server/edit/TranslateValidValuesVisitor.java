package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.common.dbconst.AspectPropertyUtils;
import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.EvvData;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithoutLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.util.ErrorInfo;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Vector;

//
//  When performing a merge because of an edit, we must visit all
//  of the composites and, for each one, determine whether or not
//  it has EVVs and if so, add or check the EVV values of the
//  subordinates based on the settings of the other subordinates
//
public class TranslateValidValuesVisitor extends FieldVisitorWithoutLocale
{
   
   public TranslateValidValuesVisitor ( DBBroker broker )
        throws XDException
   {
      _localeInfo                = broker.getLocaleInfo();
      _mmLocaleMap               = broker.getCache().getMetamodelLocaleMap();
   }

   public Vector getErrorInfos()
   {
      return _errorInfos;
   }
   
   @Override
   public boolean visitField ( Field field )
      throws XDException
   {
      return true;
   }

   //  TODO:  Shall we throw an error if a link field specifies EVVs?
   public boolean visitLink ( LinkField link )
      throws XDException
   {
      return true;      //  Nothing to do; EVVs don't apply
   }

   @Override
   public int visitComposite ( CompositeField composite )
      throws XDException
   {
      if ( composite.getEnumData() == null )   //  Not interested
         return 1;
      
      char colType = 'c';
      String colTypeStr;
      if ( ( colTypeStr = composite.getProperty( "TYPE" ) ) != null )
         colType = colTypeStr.charAt( 0 );
      if ( colType != 'c' )
        return 1;
      
      char colCaseStyle = 'S';
      String caseStyleStr;
      if ( ( caseStyleStr = composite.getProperty( "CASE_STYLE" ) ) != null )
         colCaseStyle = caseStyleStr.charAt( 0 );
               
      //  What field do we use as our reference?  It will be
      //  the first for which we have set a value
      Field referenceField = findSubordWithValue ( composite );
      if ( referenceField == null )
         return 1;
      EvvData referenceEvv = getEvvForFieldValue ( referenceField, colCaseStyle );
      if ( referenceEvv == null )
         return 1;  //  This should never happen...

      //  Translate the reference EVV into each of the other subordinates
      for ( Enumeration subordElems = composite.getSubordinateElems();
         subordElems.hasMoreElements();  )
      {
         Field subord = (Field) subordElems.nextElement();
         if ( subord != referenceField )  //  Don't check one against itself
         {
            if ( !translateEvv ( subord, referenceField, referenceEvv, colCaseStyle ) )
               break;
         }
      }

      return 1;  //  Should be none below level of composite anyway
   }
   
   private Field findSubordWithValue ( CompositeField composite )
       throws XDException
   {
      for ( Enumeration subordElems = composite.getSubordinateElems();
      subordElems.hasMoreElements();  )
      {
         Field subord = (Field) subordElems.nextElement();
         if ( subord.isSetTrue( "EDIT_VALUE_SPECIFIED" ) )
            return subord;
      }
      return null;  //  There is none; all subordinates have unspecified values
   }
   
   //  Now we must find the EVV whose text corresponds to the desired value.
   private EvvData getEvvForFieldValue ( Field field, char caseStyle )
      throws XDException
   {
      String fieldValue = field.getProperty( "EDIT_VALUE" );
      Vector evvVec = field.getCompositeOwner().getEnumData();

      long localeGroupId = field.getLocaleGroupId();
      int evvValueIdx = _mmLocaleMap.getLocaleTextIndex( MetamodelColumnInfo.Type.EVV_VALUE, localeGroupId );
      for ( Enumeration evvElems = evvVec.elements(); evvElems.hasMoreElements(); )
      {
         EvvData evv = (EvvData)evvElems.nextElement();
         LocaleText evvLocaleText = evv.getLoczEvvValueText();
         String evvValue = evvLocaleText.getTextByLocalePos( evvValueIdx );
         if ( AspectPropertyUtils.compareForCaseStyle( evvValue, fieldValue, caseStyle ) )
            return evv;
      }

      return null;  //  An inconsistency.  The fieldValue is not a specific EVVs localized value
   }
   
   private boolean translateEvv (
      Field field, Field referenceField, EvvData referenceEvv, char caseStyle )
      throws XDException
   {
      if ( ServerLog._show._edit )
      {
         String fieldName = field.getProperty( "NAME" );
         ServerLog.info ( "Translating edit value of " + fieldName + " using EVVs" );
      }
      String evvForField = getEvvForSubordinate ( field, referenceEvv );
      if ( evvForField == null )  //  There is no corresponding field
      {
         if ( ServerLog._show._edit )
            ServerLog.info ( "  No evv for this subordinate" );
         return true;
      }
      
      String editValue = field.getProperty ( "EDIT_VALUE" );
      //  If the edit value isn't set, we can set it without issue
      if ( editValue == null )
      {
         if ( ServerLog._show._edit )
            ServerLog.info ( "  Not set; setting to " + evvForField );
         field.addProperty ( "EDIT_VALUE", evvForField );
         field.addProperty ( "EDIT_VALUE_SPECIFIED", "true" );
      }

      //  Otherwise, if it is set, it must be equal...
      else
      {
         if ( ServerLog._show._edit )
            ServerLog.info ( "  Set to " + editValue + ", checking against " + evvForField );
         if ( !AspectPropertyUtils.compareForCaseStyle( evvForField, editValue, caseStyle ) )  //  It's different
         {
            //  So, we record an error here
            XDEditException.EnumValueMismatchException ex = 
               new XDEditException.EnumValueMismatchException(
               referenceField.getProperty( "EDIT_VALUE" ),
               editValue,
               referenceField.getLabel( _localeInfo ),
               field.getLabel( _localeInfo ) );
            ErrorInfo errorInfo = new ErrorInfo ( ex, _localeInfo.getLocale() );
            _errorInfos.addElement( errorInfo );
            return false;
         }
      }
      
      //  Otherwise, everything's fine; just return true so we keep going...
      return true;
   }

   //  The evv text for this subordinate is the reference EVV's value text
   //  in this subordinate's locale group
   private String getEvvForSubordinate ( Field field, EvvData referenceEvv )
      throws XDException
   {
      long fieldLocaleGroup = field.getLocaleGroupId();
      int evvIdx = _mmLocaleMap.getLocaleTextIndex ( MetamodelColumnInfo.Type.EVV_VALUE, fieldLocaleGroup );
      LocaleText refEvvLocaleText = referenceEvv.getLoczEvvValueText();
      return refEvvLocaleText.getTextByLocalePos( evvIdx );
   }

   private LocaleInfo                        _localeInfo;
   private MetamodelLocaleMap                _mmLocaleMap;

   private Vector _errorInfos = new Vector();
}
