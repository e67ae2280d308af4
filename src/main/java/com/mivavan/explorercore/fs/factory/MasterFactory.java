/*
 * Keeps one shared registry of protocol factories and sends each path-based call to the first
 * registered factory whose accept matches the protocol parsed from the path. When no factory
 * matches, it returns null or false. Entries can be built synchronously, with the service bound on
 * a separate thread, or through an async task that binds first and then creates in the background.
 * Both report to an OnEntryCreatedListener. It also installs stub URL stream handlers so
 * java.net.URL accepts the remote protocol names.
 */
package com.mivavan.explorercore.fs.factory;

import android.content.Context;

import com.mivavan.explorercore.fs.ExplorerEntry;
import com.mivavan.explorercore.util.asynctask.BaseTask;
import com.mivavan.explorercore.util.asynctask.TaskCallBack;
import com.mivavan.remote.profile.ProtocolType;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;

public class MasterFactory implements AbstractFactory {

    /**
     * Binds the service on the calling thread in onPreExecute, then creates the entry on the
     * worker; a creation IOException is handed to fail and the task returns null.
     */
    class ServiceAsynTask extends BaseTask.SimpleTask<String, ExplorerEntry> {

        /**
         * Used only for binding; doInBackground reads params[0], so createAsync passes the same
         * path to both.
         */
        private String mPath;

        public ServiceAsynTask(String path) {
            super();
            mPath = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This calls the outer MasterFactory.bindService, so the protocol factory is bound
            // before doInBackground runs.
            bindService(mPath);
        }

        @Override
        protected ExplorerEntry doInBackground(String... params) {
            ExplorerEntry file = null;
            try {
                file = create(params[0]);
            } catch (IOException e) {
                fail(e);
            }
            return file;
        }

    }

    /**
     * Subclass this to receive onSuccess or onFail with the created ExplorerEntry.
     */
    public static abstract class OnEntryCreatedListener extends TaskCallBack.SimpleTaskCallback<ExplorerEntry> {

    }
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile MasterFactory instance = null;

    /**
     * Registration order decides which factory wins when several accept the same protocol.
     */
    private ArrayList<AbstractFactory> factories = new ArrayList<AbstractFactory>();

    /**
     * The null check is repeated inside the lock, so two threads racing here share one instance.
     */
    public static MasterFactory getInstance() {
        if (null == instance) {
            synchronized (MasterFactory.class) {
                if (null == instance) {
                    instance = new MasterFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Appends without checking for duplicates; an earlier factory for the same protocol keeps
     * priority.
     */
    public void registerFactory(AbstractFactory factory) {
        factories.add(factory);
    }

    /**
     * Linear search in registration order; returns null when no factory accepts the type.
     */
    public AbstractFactory getFactory(ProtocolType type) {
        for (AbstractFactory factory : factories) {
            if (factory.accept(type)) {
                return factory;
            }
        }
        return null;
    }

    /**
     * Binding runs on a new thread while creation runs on the caller's thread, so creation may
     * start before binding has finished. onSuccess can get null when no factory matches. A
     * Throwable from creation or from onSuccess itself goes to onFail, but one thrown inside the
     * binding thread does not.
     */
    public void create(final String filePath, OnEntryCreatedListener listener) {
        try {
            new Thread() {
                @Override
                public void run() {
                    bindService(filePath);
                }
            }.start();

            ExplorerEntry entry = create(filePath);
            listener.onSuccess(entry);
        } catch (Throwable e) {
            listener.onFail(e);
        }
    }

    /**
     * Returns at once; the listener is called through the task callback once the background step
     * ends.
     */
    public void createAsync(final String filePath, OnEntryCreatedListener listener) {
        new ServiceAsynTask(filePath).setCallback(listener).execute(filePath);
    }

    @Override
    public ExplorerEntry create(String filePath) throws IOException {
        ExplorerEntry file = null;
        AbstractFactory factory = getFactory(ProtocolType.createProtocol(filePath));
        if (null != factory) {
            file = factory.create(filePath);
        }
        return file;
    }

    @Override
    public ExplorerEntry isExist(String path) {
        AbstractFactory factory = getFactory(ProtocolType.createProtocol(path));
        return null != factory ? factory.isExist(path) : null;
    }

    /**
     * Joins folder and name with the platform separator, so ("/sdcard", "a.txt") looks up
     * "/sdcard/a.txt".
     */
    public ExplorerEntry isExists(String dirPath, String filename) {
        // A null dirPath gives "null/name" instead of failing.
        return isExist(dirPath + File.separatorChar + filename);
    }

    /**
     * Throws on every call, so the master must not be registered in its own list, where getFactory
     * would call it.
     */
    @Override
    public boolean accept(ProtocolType type) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not forwarded; each registered factory needs its context set directly.
     */
    @Override
    public void setContext(Context context) {
        throw new UnsupportedOperationException();
    }

    /**
     * Does nothing when no factory matches the path's protocol.
     */
    @Override
    public void requestAuthentication(Context context, String filePath) {
        AbstractFactory factory = getFactory(ProtocolType.createProtocol(filePath));
        if (null != factory) {
            factory.requestAuthentication(context, filePath);
        }
    }

    @Override
    public boolean bindService(String path) {
        AbstractFactory factory = getFactory(ProtocolType.createProtocol(path));
        return null != factory ? factory.bindService(path) : false;
    }

    @Override
    public boolean canCopy(ExplorerEntry src, ExplorerEntry des) {
        AbstractFactory factory = getFactory(src.getProtocolType());
        return null != factory ? factory.canCopy(src, des) : false;
    }

    @Override
    public String getServicePackage() {
        return null;
    }

    /**
     * Guards against a second URL.setURLStreamHandlerFactory call, which the JDK rejects with an
     * Error.
     */
    private static boolean registerHandler = false;

    // Registers placeholder stream handlers so java.net.URL accepts the remote protocols
    public static void registryPrototype() {
        if (!registerHandler) {
            registerHandler = true;
            // The flag is set before the call, so a failed installation is not retried.
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {

                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    // Each matched protocol gets a handler whose openConnection returns null, so
                    // such URLs parse but cannot be opened.
                    if (protocol.equals(ProtocolType.SMB.toString())) {
                        return new URLStreamHandler() {

                            @Override
                            protected URLConnection openConnection(URL u) throws IOException {
                                return null;
                            }
                        };
                    } else if (protocol.equals(ProtocolType.FTP.toString())) {
                        return new URLStreamHandler() {

                            @Override
                            protected URLConnection openConnection(URL u) throws IOException {
                                return null;
                            }
                        };
                    } else if (protocol.equals(ProtocolType.SFTP.toString())) {
                        return new URLStreamHandler() {

                            @Override
                            protected URLConnection openConnection(URL u) throws IOException {
                                return null;
                            }
                        };
                    } else if (protocol.equals(ProtocolType.FTPS.toString())) {
                        return new URLStreamHandler() {

                            @Override
                            protected URLConnection openConnection(URL u) throws IOException {
                                return null;
                            }
                        };
                    }
                    // Returning null lets URL fall back to its built-in handlers for other
                    // protocols.
                    return null;
                }
            });
        }
    }
}
