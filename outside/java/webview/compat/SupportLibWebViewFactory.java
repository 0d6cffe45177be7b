/*
 * Adapts a boundary-interface WebView provider factory to WebViewFactorySpec by delegating each
 * call to the wrapped factory. The supported-feature list is returned unchanged. The objects that
 * createWebView and getStatics get back are each passed to a_2.a together with the boundary
 * interface class they are returned as.
 */
package webview.compat;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

import x5.a_2;

public class SupportLibWebViewFactory implements WebViewFactorySpec {
    /**
     * Set once by the constructor and never reassigned, so a null factory fails only on the first
     * delegated call.
     */
    final WebViewProviderFactoryBoundaryInterface factory;

    public SupportLibWebViewFactory(WebViewProviderFactoryBoundaryInterface factory) {
        this.factory = factory;
    }

    @Override
    public String[] getSupportedFeatures() {
        return this.factory.getSupportedFeatures();
    }

    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        return a_2.a(WebViewProviderBoundaryInterface.class, this.factory.createWebView(webView));
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        return a_2.a(StaticsBoundaryInterface.class, this.factory.getStatics());
    }
}
