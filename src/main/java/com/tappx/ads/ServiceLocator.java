/*
 * Central registry that builds the SDK's collaborators from one context. Long-lived services are
 * wrapped in Lazy holders set up in the constructor, whose initializers build each service from
 * other getters; for example, the SettingsStore needs the RequestListener cache plus several
 * freshly built factories. Methods named new or create return a fresh object, or a builder's own
 * getInstance result, on each call. The constructor ends by preloading the cache and warming up
 * the VideoFacade, so every holder must be assigned before initDependencies runs. getInstance
 * keeps a single locator per process.
 */
package com.tappx.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class ServiceLocator {
    private static volatile ServiceLocator instance;
    /**
     * Lock exposed through getLock for callers that coordinate with each other; nothing in this
     * class locks on it.
     */
    private final LockHolder lock = new LockHolder();
    private final Context appContext;
    private final Lazy<RequestListener> cacheProvider;
    private final Lazy<AdConfig> configProvider;
    private final Lazy<SettingsStore> requestFactory;
    private final Lazy<TrackerProvider> trackerProvider;
    private final Lazy<ReferrerCallback> sessionProvider;
    private final Lazy<NetworkProvider> networkProvider;
    private final Lazy<VideoFacade> storageProvider;
    private final Lazy<MediaProvider> mediaProvider;
    private final Lazy<ScreenStateMonitor> clientProvider;

    public ServiceLocator(Context context) {
        // Stored as given; getInstance always passes the application context here.
        this.appContext = context;
        this.cacheProvider = new Lazy<>(new Lazy.Initializer() {
            @Override // com.tappx.ads.Lazy.Initializer
            public final Object create() {
                return new LocalCache(appContext);
            }
        });
        this.configProvider = new Lazy<>(new Lazy.Initializer() {
            @Override // com.tappx.ads.Lazy.Initializer
            public final Object create() {
                // ConfigLoader wraps the RequestListener from getConfig, so the AdConfig depends
                // on the cache holder.
                return new ConfigLoader(ServiceLocator.this.getConfig());
            }
        });
        this.requestFactory = new Lazy<>(new Lazy.Initializer() {
            @Override // com.tappx.ads.Lazy.Initializer
            public final Object create() {
                // Combines the cache with five freshly made builders and factories; the ad
                // request, tracker and download factories and the tracker builder each get their
                // own HttpStack.
                return new DefaultRequestFactory(ServiceLocator.this.getConfig(), ServiceLocator.this.newAdRequestFactory(), ServiceLocator.this.createTrackerFactory(), ServiceLocator.this.createDownloadFactory(), ServiceLocator.this.newRequestBuilder(), ServiceLocator.this.newTrackerBuilder());
            }
        });
        this.trackerProvider = new Lazy<>(new Lazy.Initializer() {
            @Override // com.tappx.ads.Lazy.Initializer
            public final Object create() {
                // Joins the referrer handler from getNetwork with a ConsentManager built by the
                // privacy manager provider.
                return new TrackerProvider(ServiceLocator.this.getNetwork(), ServiceLocator.this.createAdapterConfig());
            }
        });
        this.sessionProvider = new Lazy<>(new Lazy.Initializer() {
            @Override // com.tappx.ads.Lazy.Initializer
            public final Object create() {
                return ServiceLocator.this.createNetworkClient();
            }
        });
        this.networkProvider = new Lazy<>(new Lazy.Initializer() {
            @Override // com.tappx.ads.Lazy.Initializer
            public final Object create() {
                return new NetworkProvider(ServiceLocator.this.createTimer());
            }
        });
        this.storageProvider = new Lazy<>(new Lazy.Initializer() {
            @Override // com.tappx.ads.Lazy.Initializer
            public final Object create() {
                return new VideoFacade(appContext);
            }
        });
        this.mediaProvider = new Lazy<>(new Lazy.Initializer() {
            @Override // com.tappx.ads.Lazy.Initializer
            public final Object create() {
                // MediaProvider needs a ForegroundMonitor, which pulls the ScreenStateMonitor
                // holder, and an AdTaskFactory, which pulls the SettingsStore holder through
                // createPlaybackController.
                return new MediaProvider(appContext.getApplicationContext(), ServiceLocator.this.createMediaManager(), ServiceLocator.this.createMediaPipeline());
            }
        });
        this.clientProvider = new Lazy<>(new Lazy.Initializer() {
            @Override // com.tappx.ads.Lazy.Initializer
            public final Object create() {
                return new ScreenStateMonitor(appContext);
            }
        });
        // Must come after all holders are assigned: initDependencies calls getSdkInitializer,
        // which reads storageProvider, and that field would still be null if this ran earlier.
        initDependencies();
    }

    private ConsentManager createAdapterConfig() {
        return PrivacyManagerProvider.getInstance(getContext()).build();
    }

    private DownloadFactory createDownloadFactory() {
        return new DownloadFactory(createHttpStack());
    }

    private TrackerFactory createTrackerFactory() {
        return new TrackerFactory(createHttpStack());
    }

    private HttpStack createHttpStack() {
        // Each call makes a new HttpStack, but all of them are built around the VideoFacade from
        // storageProvider.
        return new HttpStack(getSdkInitializer());
    }

    private Clock createTimer() {
        return new Clock();
    }

    private void initDependencies() {
        new CachePreloader(this.appContext).preload();
        // Obtains the VideoFacade and warms it up while the locator is constructed rather than on
        // first use.
        getSdkInitializer().warmUp();
    }

    private ConfigStore createPlaybackController() {
        return new ConfigStore(getCacheManager(), newAdapterHelper());
    }

    private ForegroundMonitor createMediaManager() {
        return new ForegroundMonitor(this.appContext, getMediaProvider());
    }

    private AdTaskFactory createMediaPipeline() {
        return new AdTaskFactory(createPlaybackController(), createClock());
    }

    private RandomGenerator createClock() {
        return new RandomGenerator();
    }

    private ReferrerCallback createNetworkClient() {
        // InstallReferrerFetcher and ReferrerHandler both receive preferences for the same fixed
        // file name, so they read and write shared data.
        return new ReferrerHandler(this.appContext, new ReferrerSource(), new InstallReferrerFetcher(this.appContext, getPreferences()), getPreferences(), new ReferrerUrlBuilder(this.appContext, newDeviceInfo(), new ReferrerUrlParams()), new ImpressionChecker(), createTimer(), new TokenGenerator());
    }

    private TrackerProvider getAdapterFactory() {
        return this.trackerProvider.get();
    }

    public AlarmAction newSessionManager() {
        return new AlarmAction(getPreferences());
    }

    public CacheStore newCacheStore() {
        return new CacheStore(this.appContext);
    }

    public PermissionResolverBuilder newPermissionResolver() {
        return PermissionResolverBuilder.getInstance(this.appContext);
    }

    /**
     * Returns the LocalCache built by cacheProvider, typed as RequestListener.
     */
    public RequestListener getConfig() {
        return this.cacheProvider.get();
    }

    public TrackerBuilder newTrackerBuilder() {
        return new TrackerBuilder(createHttpStack());
    }

    public StorageResolverBuilder newStorageResolver() {
        return StorageResolverBuilder.getInstance(this.appContext);
    }

    public RequestBuilderFactory newRequestBuilder() {
        return new RequestBuilderFactory(newDeviceInfo(), new PreferencesStore(getPreferences()), newStorageResolver(), newEventSender());
    }

    public SharedPreferences getPreferences() {
        // Mode 0 is Context.MODE_PRIVATE; each call opens the file by the same name, so all
        // callers share its contents.
        return this.appContext.getSharedPreferences("tappx", 0);
    }

    public DeviceInfoBuilder newDeviceInfo() {
        return DeviceInfoBuilder.getInstance(this.appContext);
    }

    /**
     * Returns the SettingsStore that requestFactory builds from the cache and the request, tracker
     * and download factories.
     */
    public SettingsStore getCacheManager() {
        return this.requestFactory.get();
    }

    public ReferrerCallback getNetwork() {
        return this.sessionProvider.get();
    }

    public VideoFacade getSdkInitializer() {
        return this.storageProvider.get();
    }

    public AdRequestFactoryBuilder newAdRequestFactory() {
        return new AdRequestFactoryBuilder(createHttpStack(), newLocationResolver(), newDeviceInfo(), newEventSender(), newPermissionResolver(), newBannerResolver(), newStorageResolver());
    }

    public LoaderFactory newLoaderFactory() {
        // Builds a new AdLoadController each call; it shares the SettingsStore, MediaProvider and
        // TrackerProvider holders but gets a fresh RequestBuilder.
        return new AdLoadController(getCacheManager(), getMediaCache(), newAdapterHelper(), getAdapterFactory());
    }

    public ScreenStateMonitor getMediaProvider() {
        return this.clientProvider.get();
    }

    public MediaProvider getMediaCache() {
        return this.mediaProvider.get();
    }

    public NetworkProvider getClientProvider() {
        return this.networkProvider.get();
    }

    public RequestBuilder newAdapterHelper() {
        return new RequestBuilder();
    }

    public Context getContext() {
        return this.appContext;
    }

    public AppInfo.Provider newEventSender() {
        return AppInfo.Provider.getInstance(this.appContext);
    }

    public LocationResolverBuilder newLocationResolver() {
        return LocationResolverBuilder.getInstance(this.appContext);
    }

    public AdConfig getConfigProvider() {
        return this.configProvider.get();
    }

    public LockHolder getLock() {
        return this.lock;
    }

    public BannerResolverBuilder newBannerResolver() {
        return BannerResolverBuilder.getInstance(this.appContext);
    }

    public static ServiceLocator getInstance(Context context) {
        // The volatile field is read once into a local; the second check under the class lock
        // keeps two threads from creating separate locators.
        ServiceLocator locator = instance;
        if (locator == null) {
            synchronized (ServiceLocator.class) {
                locator = instance;
                if (locator == null) {
                    // The application context is stored, so the caller's Activity or Service is
                    // not retained.
                    instance = new ServiceLocator(context.getApplicationContext());
                    locator = instance;
                }
            }
        }
        return locator;
    }
}
