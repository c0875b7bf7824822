package com.i2.explore.jaguar.server.edit;

import com.i2.explore.jaguar.common.dbdata.CompositeField;
import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FieldVisitorWithLocale;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.serveriface.DBException;
import com.i2.explore.jaguar.server.db.DBBroker;
import com.i2.explore.util.DateUtils;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalException;

import java.text.SimpleDateFormat;
import java.util.Date;

//
//  When performing a merge because of an edit, we visit the fields
//  and replace any edit value that asks for the current date with
//  the actual current timestamp.
//
class TimeStampVisitor extends FieldVisitorWithLocale
{
   TimeStampVisitor( EJBSessionInfo session, DBBroker broker )
        throws XDInternalException
   {
      super( session.getLocaleInfo() );
      _broker       = broker;
   }

   @Override
   public boolean visitField ( Field field )
      throws XDException
   {
      String value = field.getProperty( "EDIT_VALUE" );
      if ( value == null )  //  This field is not part of the edit?  OK...
         return true;
      if ( DateUtils.isCurrentDateUI( value ) )
      {
         String timeStamp = null;
         try
         {
            char type = 'c';
            String typeStr;
            //  If this field has a TYPE, use it to decide how to
            //  obtain the current date.
            if ( ( typeStr = field.getProperty( "TYPE" ) ) != null )
               type = typeStr.charAt(0);
            if ( type == 'm' || type == 'd' )
            {
               //  Going to the broker in this case is obviously going to
               //  be much slower, but we do it to get database-local times
               //  and dates
               timeStamp = _broker.getCurrentTimeStamp( type );
            }
            else  //  Otherwise, generate a local time
            {
               SimpleDateFormat formatter = new SimpleDateFormat(
                    getCurrentLocale().getJavaDateFormat().getFormat() );
               timeStamp = formatter.format( new Date() );
            }         
         }
         catch ( DBException e )
         {
            throw new XDEditException( e.toString() );
         }
         field.addProperty( "EDIT_VALUE", timeStamp );
      }
      return true;
   }

   //  TODO:  Shall we throw an error if a link field specifies CURRENT_DATE?
   public boolean visitLink ( LinkField link )
      throws XDEditException
   {
      return true;      //  Nothing to do
   }

   @Override
   public int visitComposite ( CompositeField composite )
      throws XDException
   {
      visitField ( composite );
      return 3;
   }

   
   DBBroker             _broker;  //  Needed for access to database session to get datestamps
}
