/*
 * Builds an ordered search path of directories, jar archives and zip archives from a
 * semicolon-separated server setting, then loads custom function classes from the first entry on
 * that path that holds them. The constructor checks each entry once. It keeps the readable entries
 * in configuration order in a Vector and records each entry's type in a Hashtable keyed by the
 * same path string. Entries that fail the check are dropped with a log line and no error is
 * raised. findClass serialises each lookup on the loader and delegates to findClassCode, which
 * walks the entries, reads raw bytes through the matching helper, and defines the class.
 */
package com.i2.explore.jaguar.server.cfuncs;

import com.i2.explore.jaguar.common.core.ServerLog;
import com.i2.explore.jaguar.server.system.AppServerHook;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Class loader to load Custom Functions.
 */

public class CFClassLoader extends ClassLoader
 {
 /** Constructor. **/
 public CFClassLoader(ClassLoader loader)
  {
  // The parent loader is passed on, so the standard ClassLoader.loadClass asks it first and only
  // reaches findClass for classes the parent cannot supply.
  super(loader);

  _customizePathEntries    = new Vector<String>();
  _customizePathHashtable  = new Hashtable<String,String>();
  
  String    ServerRoot = AppServerHook.getServerConfig().getConfig("SERVER_ROOT");
  String    customizePath;
  
  customizePath = AppServerHook.getServerConfig().getConfig("CUSTOM_FUNCTION_CUSTOMIZE_PATH");
  
  // When the setting is absent, a single entry resolved against SERVER_ROOT is used.
  if (customizePath == null)
   customizePath = new String("classes/customize");

  // StringTokenizer returns no empty tokens for adjacent semicolons, so the length check below is
  // only a guard.
  StringTokenizer    tokenizer = new StringTokenizer(customizePath, ";");
  
  while (tokenizer.hasMoreElements())
   {
   String    pathName = tokenizer.nextToken();

   if (pathName == null || pathName.length() == 0)
    continue;

   // Dots become slashes so a dotted entry such as "classes.customize" names a directory; this
   // also changes the dot before an archive extension, which is restored further down.
   pathName = pathName.replace('.', '/');

   // An entry counts as relative unless it starts with "/" or has a drive colon as its second
   // character, as in "C:/cf". Relative entries are prefixed with SERVER_ROOT after the dot
   // replacement, so dots in SERVER_ROOT survive.
   if (!pathName.startsWith("/") && !(pathName.substring(1, 2)).equals(":"))
    pathName = new StringBuffer().append(ServerRoot).append("/").append(pathName).toString();
   
   // The trailing slash is dropped so the lookup's entry + "/" + class path never doubles it.
   if (pathName.endsWith("/"))
    pathName = pathName.substring(0, pathName.length() - 1);

   String    pathType = null;

   // Worked example: the entry "lib/cf.jar" with SERVER_ROOT "/srv" is "/srv/lib/cf/jar" at this
   // point. Cutting four characters and appending "." plus the last three gives "/srv/lib/cf.jar".
   // The extension test ignores case.
   if (pathName.toUpperCase().endsWith("JAR") ||
   	   pathName.toUpperCase().endsWith("ZIP"))
    {
    // The '.' before the extension was turned into '/' above; restore it.
    pathName = new StringBuffer().append(pathName.substring(0, pathName.length() - 4)).append(".").append(pathName.substring(pathName.length() - 3)).toString();

    if (pathName.toUpperCase().endsWith("JAR"))
     pathType = JAR_TYPE;
    else
     pathType = ZIP_TYPE;

    String    zipFileName = pathName;

    try
     {
     // The archive is opened here only to prove it is readable; on IOException the entry is left
     // off the path.
     ZipFile zipFile = new ZipFile(zipFileName);

     _customizePathEntries.add(zipFileName);
     _customizePathHashtable.put(zipFileName, pathType);
     }
     catch (IOException ioe)
     {
     if (ServerLog._show._cfs)
      ServerLog.info(new StringBuffer().append("  Warning:  Could not open ").append(pathType).append(" file \"").append(zipFileName).append("\"").toString());
     }
    }
   else 
    {
    String    classDirName  = pathName;
    File    classDir    = new File(classDirName);
    // A directory entry is kept only if it exists as a directory when the loader is built; later
    // changes on disk are not rechecked.
    if (classDir.exists() && classDir.isDirectory())
     {
     _customizePathEntries.add(classDirName);
     _customizePathHashtable.put(classDirName, DIRECTORY_TYPE);
     }
    else
     {
     if (ServerLog._show._cfs)
      ServerLog.info(new StringBuffer().append("Warning:  Could not open CUSTOM_FUNCTION_CUSTOMIZE_PATH entry \"").append(classDirName).append("\"").toString());
     }
    }
   }

  // Logs the final path in search order with each entry's type tag.
  if (ServerLog._show._cfs)
   {
   ServerLog.info("CUSTOM_FUNCTION_CUSTOMIZE_PATH =  ");
   
   int i    = 0;
   int size = _customizePathEntries.size();

   for (i = 0; i < size; i++)
    {
    String name = (String)_customizePathEntries.elementAt(i);
    String type = _customizePathHashtable.get(name);

    ServerLog.info(new StringBuffer().append("     ").append(name).append(" (").append(type).append(")").toString());
    }
   }
  }

 /** Public entry point. Package classfile code.
  * @param   className    Class to find code for.
  * @return           Code of a class.
  */
 public Class findClass(String className) throws ClassNotFoundException
  {
  // Holding the instance lock means only one lookup runs at a time in this loader, even when
  // several threads request classes.
  synchronized (this)
   { return(findClassCode(className)); }
  }

 /** Private worker. Does most of work for public entry point.
  * @param   className      Class to find code for.
  * @return                Code of a class.
  * @throws ClassNotFoundException   If unable to find class.
  */
 private Class findClassCode(String className) throws ClassNotFoundException
  {
  byte[]    classData         = null;
  String    entryName          = null;
  int       i                  = 0;
  // The dotted form is what defineClass receives, while the slash form locates the file; for
  // example "com.acme.Fn" gives "com/acme/Fn" and the file name "com/acme/Fn.class".
  String    packageName          = className.replace('/', '.');

  className = className.replace('.', '/');

  // Entries are tried in configuration order and the first one holding the class wins, so an
  // earlier entry shadows the same class in a later one.
  for (i = 0;  i < _customizePathEntries.size(); i++)
   {
   entryName = (String)_customizePathEntries.elementAt(i);

   String    entryType = _customizePathHashtable.get(entryName);

   if (entryType.equals(DIRECTORY_TYPE))
    {
    File classFile = new File(new StringBuffer().append(entryName).append("/").append(className).append(".class").toString());
    
    if (classFile.exists())
     {
     classData = loadClassFromFile(classFile);
     if (ServerLog._show._cfs)
      ServerLog.info(new StringBuffer().append("  Found ").append(entryName).append("/").append(className).append(".class").toString());
     break;
     }
    }
   else if (entryType.equals(JAR_TYPE))
    {
    try
     {
     String   jarClassName  = new StringBuffer().append(className).append(".class").toString();
     // Each lookup reopens the archive. An IOException is swallowed, so an archive that became
     // unreadable is skipped and the search moves on.
     JarFile jarFile   = new JarFile(entryName);
     JarEntry jarEntry = jarFile.getJarEntry(jarClassName);
    
     if (jarEntry != null)
      {
      classData = loadClassFromJarFile(jarFile, jarEntry);
      if (ServerLog._show._cfs)
       ServerLog.info(new StringBuffer().append("  Found ").append(className).append(".class in ").append(entryName).toString());
      break;
      }
     }
     catch (IOException ioe)
     { ; }    
    }
   else if (entryType.equals(ZIP_TYPE))
    {
    try
     {
     String    zipClassName = new StringBuffer().append(className).append(".class").toString();
     ZipFile  zipFile    = new ZipFile(entryName);
     ZipEntry zipEntry   = zipFile.getEntry(zipClassName);

     if (zipEntry != null)
      {
      classData = loadClassFromZipFile(zipFile, zipEntry);
      if (ServerLog._show._cfs)
       ServerLog.info(new StringBuffer().append("  Found ").append(className).append(".class in ").append(entryName).toString());
      break;
      }
     }
     catch (IOException ioe)
     { ; }    
    }
   }
 
  // classData stays null only when no entry held the class.
  if (classData == null)
   {
   if (ServerLog._show._cfs)
    ServerLog.info(new StringBuffer().append("ERROR: Did not find \"").append(className).append(".class\"").toString());
   throw new ClassNotFoundException(new StringBuffer().append(className).append(" not found").toString());
   }
 
  Class retval = null;
  try
   {
   // ClassFormatError is caught before Error because it is a subclass of it; every failure is
   // rethrown as ClassNotFoundException.
   retval = defineClass(packageName, classData, 0, classData.length);
   }  
  catch (ClassFormatError e)
   { throw new ClassNotFoundException("Class File Corrupted"); }
  catch (Exception e)
   { throw new ClassNotFoundException(packageName, e); }
  catch (Error e)
   { throw new ClassNotFoundException(packageName, e); }
 
  return(retval);
  }

 /*************************************************************
  * Utility methods.
  *
  *************************************************************/

 private byte[] loadClassFromFile(File classFile) throws ClassNotFoundException
  {
  byte[] retval;
  
  long classFileByteCount = classFile.length();
  // File.length returns a long, but a Java array index is an int, so larger files cannot be held.
  if (classFileByteCount > 2147483647)    // maximum 32 bit signed number.
   {  
   String message = new String(new StringBuffer().append(classFile.getName()).append(" exceeds class loader size limits.").toString());
   throw new ClassNotFoundException(message);
   }
  retval = new byte[(int)classFileByteCount];
  
  int bytesRead = 0; // # of bytes read from the file for the class.
  try 
   {
   FileInputStream file = new FileInputStream(classFile);
   // A single read call is made; if it returns fewer bytes than the file length, the check below
   // reports the class as corrupted.
   bytesRead = file.read(retval, 0, (int)classFileByteCount);
   file.close();
   }
  catch (Exception e)
   { throw new ClassNotFoundException(new StringBuffer().append("Class ").append(classFile.getName()).append(" not found.").toString()); }
  if (bytesRead != classFileByteCount)
   { 
   throw new ClassNotFoundException(new StringBuffer().append("Class ").append(classFile.getName()).append(" is corrupted.").toString());
   }
  
  return(retval);
  }
 

 /** Get class from a zip entry.
  * @param zipFile   Zip input file.
  * @param entry    Specific entry to decompress.
  * @return      Original class file bytes.
  * @throws ClassNotFoundException   Bad data in zip.
  */
 private byte[] loadClassFromZipFile(ZipFile zipFile, ZipEntry entry)
  throws ClassNotFoundException
  {
  // The size comes from the archive's entry header and sets the buffer length.
  long classFileByteCount = entry.getSize();
  if (classFileByteCount > 2147483647)    // maximum 32 bit signed number.
   {
   throw new ClassNotFoundException(new StringBuffer().append(entry.getName()).append(" exceeds class loader size limits.").toString());
   }
  
  byte[] retval = new byte[(int)classFileByteCount];
  
  int bytesRead = 0; // # of bytes read from the Zip file for the class.
  try 
   {
   InputStream istream = zipFile.getInputStream(entry);
   // This first read fills the buffer, but the sequential scan that follows reads the matching
   // entry again and overwrites both the buffer and bytesRead.
   bytesRead = istream.read(retval, 0, (int)classFileByteCount);
   
   ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile.getName()));
   
   ZipEntry entry2;
   while ((entry2 = zin.getNextEntry()) != null)
    {
    if (entry2.getName().equals(entry.getName()))
     {
     int c = 0;
   
     // bytesRead counts loop passes, so after a matching entry it equals the declared size. A read
     // of zero or end of stream (-1) leaves that byte at its default of zero.
     for (bytesRead = 0; bytesRead < classFileByteCount; bytesRead++)
      {
      c = zin.read();
      if (c > 0)
       retval[bytesRead] = (byte) c;
      }
     }
   
    }
   zin.close();
   }
  catch (IOException ioe)
   { throw new ClassNotFoundException(ioe.getMessage()); }
  
  // If the scan found no match, bytesRead keeps the count from the first read and decides this
  // check.
  if (bytesRead != classFileByteCount)
   { throw new ClassNotFoundException(new StringBuffer().append("Class ").append(entry.getName()).append(" is corrupted.").toString()); }
  
  return(retval);
  }
 

 /** Get class from a Jar entry.
  * @param jarFile  Jar input file.
  * @param entry   Specific entry to decompress.
  * @return     Original class file bytes.
  * @throws ClassNotFoundException  Bad data in zip.
  */
 private byte[] loadClassFromJarFile(JarFile jarFile, JarEntry entry)
  throws ClassNotFoundException
  {
  long classFileByteCount = entry.getSize();
  if (classFileByteCount > 2147483647)    // maximum 32 bit signed number.
   {
   throw new ClassNotFoundException(new StringBuffer().append(entry.getName()).append(" exceeds class loader size limits.").toString());
   }
  
  byte[] retval = new byte[(int)classFileByteCount];
  
  int bytesRead = 0; // # of bytes read from the Jar file for the class.
  try 
   {
   // Only the JarFile's file name is used. The bytes come from a sequential JarInputStream scan
   // for the entry with the same name, counted the same way as in the zip helper.
   JarInputStream jin = new JarInputStream(new FileInputStream(jarFile.getName()));
   
   JarEntry entry2;
   while ((entry2 = jin.getNextJarEntry()) != null)
    {
    if (entry2.getName().equals(entry.getName()))
     {
     int c = 0;
   
     for (bytesRead = 0; bytesRead < classFileByteCount; bytesRead++)
      {
      c = jin.read();
      if (c > 0)
       retval[bytesRead] = (byte) c;
      }
     }
   
    }
   jin.close();
   }
  catch (IOException ioe)
   { throw new ClassNotFoundException(ioe.getMessage()); }
  
  if (bytesRead != classFileByteCount)
   { throw new ClassNotFoundException(new StringBuffer().append("Class ").append(entry.getName()).append(" is corrupted.").toString()); }
  
  return(retval);
  }
 

 /**
  * Entry paths in search order; the Hashtable maps the same path strings to one of the three type
  * tags below.
  */
 private Vector            _customizePathEntries    = null;
 private Hashtable<String,String>            _customizePathHashtable  = null;

 /**
  * These tags are stored per entry, compared in findClassCode and printed in the path log.
  */
 private static final String      JAR_TYPE      = "JAR";
 private static final String      ZIP_TYPE      = "ZIP";
 private static final String      DIRECTORY_TYPE    = "DIRECTORY";

 } // end of CFClassLoader
