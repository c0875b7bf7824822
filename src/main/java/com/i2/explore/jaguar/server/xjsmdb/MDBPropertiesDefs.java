/*
 * Key names that ListenerDetails looks up in each listener's map, plus the PseudoMdbs name
 * constant; ListenerDetails implements this interface so it can use the keys unqualified.
 */
package com.i2.explore.jaguar.server.xjsmdb;

public interface MDBPropertiesDefs {
   public static final String MDB_PROPERTIES_FILE_NAME="PseudoMdbs";
   public static final String CLASS_NAME="pseudoMdbClassName";
   public static final String DESTINATION_TYPE="destinationType";
   public static final String CONNECTION_FACTORY="connectionFactory";
   public static final String DESTINATION_NAME="destinationName";
   public static final String DEPLOY_MODE="deployMode";
   public static final String DEPLOY_ON_ADMIN="deployOnAdmin";
   public static final String INSTANCE_COUNT="NumberOfInstances";
}
