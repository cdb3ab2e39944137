/*
 * Extends the RoboSpice SpiceManager so that starting a request can also show a progress dialog
 * through the ActivitySupport given at construction. Each overload first decides whether to show
 * the dialog and with what text, then passes the request unchanged to the matching
 * SpiceManager.execute. The text is either the caller's message or the string resource
 * msg_loading. No method here dismisses the dialog.
 */
package by.teldator.organicproducts.core;

import by.teldator.organicproducts.R;
import by.teldator.organicproducts.ui.base.ActivitySupport;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

public class CustomSpiceManager extends SpiceManager {

    private ActivitySupport activitySupport;

    public CustomSpiceManager(Class<? extends SpiceService> spiceServiceClass, final ActivitySupport activitySupport) {
        super(spiceServiceClass);
        this.activitySupport = activitySupport;
    }

    /**
     * A null loadingMessage skips the dialog, so the request runs silently.
     */
    public <T> void execute(SpiceRequest<T> request, RequestListener<T> requestListener, final String loadingMessage) {
        if (loadingMessage != null) {
            activitySupport.showProgressDialog(loadingMessage);
        }
        super.execute(request, requestListener);
    }

    /**
     * Unlike the String overload above, this one has no null check: it shows the dialog even when
     * loadingMessage is null.
     */
    public <T> void execute(final SpiceRequest<T> request, final Object requestCacheKey,final long cacheExpiryDuration,
                            final RequestListener<T> requestListener,final String loadingMessage) {
            activitySupport.showProgressDialog(loadingMessage);
            super.execute(request, requestCacheKey,cacheExpiryDuration, requestListener);

    }

    public <T> void execute(final CachedSpiceRequest<T> cachedSpiceRequest,final RequestListener<T> requestListener, final String loadingMessage) {
        activitySupport.showProgressDialog(loadingMessage);

        super.execute(cachedSpiceRequest, requestListener);
    }

    /**
     * With showDefLoading false the request runs with no dialog; with true it shows the default
     * loading text.
     */
    public <T> void execute(SpiceRequest<T> request, RequestListener<T> requestListener, final boolean showDefLoading) {
        if (showDefLoading) {
            String defMessage = activitySupport.getContext().getString(R.string.msg_loading);
            activitySupport.showProgressDialog(defMessage);
        }
        super.execute(request, requestListener);
    }

    public <T> void execute(final SpiceRequest<T> request,
                            final Object requestCacheKey,
                            final long cacheExpiryDuration,
                            final RequestListener<T> requestListener,
                            final boolean showProgress) {
        // This overload calls super directly rather than the override below, so showProgress false
        // really runs the request with no dialog.
        if (showProgress) {
            String defMessage = activitySupport.getContext().getString(R.string.msg_loading);
            activitySupport.showProgressDialog(defMessage);
        }
        super.execute(request, requestCacheKey, cacheExpiryDuration, requestListener);
    }

    /**
     * Overrides the four-argument cached execute, so any direct call to it always shows the
     * default loading dialog.
     */
    @Override
    public <T> void execute(final SpiceRequest<T> request, final Object requestCacheKey, final long cacheExpiryDuration,
                            final RequestListener<T> requestListener) {
        String defMessage = activitySupport.getContext().getString(R.string.msg_loading);
        activitySupport.showProgressDialog(defMessage);
        super.execute(request, requestCacheKey, cacheExpiryDuration, requestListener);
    }

    public <T> void execute(final CachedSpiceRequest<T> cachedSpiceRequest,
                            final RequestListener<T> requestListener,
                            final boolean showDefLoading) {
        if (showDefLoading) {
            String defMessage = activitySupport.getContext().getString(R.string.msg_loading);
            activitySupport.showProgressDialog(defMessage);
        }
        super.execute(cachedSpiceRequest, requestListener);
    }
}
