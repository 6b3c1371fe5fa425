// Stand-in for the MSA identifier SDK (com.bun.miitmdid): the listener under its older package name,
// which callers find by reflection.
package com.bun.miitmdid.core;

public interface IIdentifierListener extends com.bun.miitmdid.interfaces.IIdentifierListener {
}
