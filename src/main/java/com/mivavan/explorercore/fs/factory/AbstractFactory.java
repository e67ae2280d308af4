/*
 * Contract for per-protocol factories that turn a path into an ExplorerEntry, so a dispatcher can
 * pick one through accept and forward creation, existence, authentication, service binding and
 * copy checks to it.
 */
package com.mivavan.explorercore.fs.factory;

import android.content.Context;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.remote.profile.ProtocolType;

import java.io.IOException;

public interface AbstractFactory {
    public ExplorerEntry create(String path) throws IOException;

    public ExplorerEntry isExist(String path);

    public boolean accept(ProtocolType type);

    public void setContext(Context context);

    public void requestAuthentication(Context context, String filePath);

    public boolean bindService(String path);

    public String getServicePackage();

    public boolean canCopy(ExplorerEntry src, ExplorerEntry des);
}
