// Stand-in for the maker's SDK remote ad config; never loaded here.
package com.prilaren.config;

public class AdConfig {
}
