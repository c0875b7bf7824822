/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.i2.explore.jaguar.server.configpersist;

class ConfigEditorImpClosure {

}
