// Stand-in for the maker's SDK store-version marker.
package com.prilaren.feedback;

public enum VersionType {
    VERSION_GP
}
