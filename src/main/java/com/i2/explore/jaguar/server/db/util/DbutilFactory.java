package com.i2.explore.jaguar.server.db.util;

import com.i2.explore.jaguar.common.core.Factory;

/**
 * Factory for creating database-specific SQL executor objects.
 */

public class DbutilFactory extends Factory {

// constructor is private to prevent instantiation of helper class
   private DbutilFactory() {}

}
