/*
 * Wraps a Glide RequestBuilder so that load, copy and option calls keep returning this subclass,
 * letting a chain reach applyIntOption and applyIntOptionAlt. AppRequestManager.as() creates these
 * builders. The two added methods set a placeholder or error drawable resource by storing an
 * AppRequestOptions in the inherited requestOptions field, converting plain options first.
 */
package cc.beltavel.tv;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * Package-private, so builders are made by AppRequestManager.as(), which passes itself as the
     * manager.
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> tav, Context ctx) {
        super(glide, requestManager, tav, ctx);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // Each override here only narrows the static return type of the superclass call, so chains
        // such as load(url).applyIntOption(id) compile without casts at the call site.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(String string) {
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Object model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Integer resId) {
        return (AppRequestBuilder<TranscodeType>) super.load(resId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> apply(RequestOptions options) {
        return (AppRequestBuilder<TranscodeType>) super.apply(options);
    }

    /**
     * Options not yet of the subclass are first copied into a new AppRequestOptions. This keeps
     * their settings before placeholder(option) is applied. Either way, requestOptions is replaced by the result.
     */
    public AppRequestBuilder<TranscodeType> applyIntOption(int option) {
        if( getMutableOptions() instanceof AppRequestOptions ){
            requestOptions = ((AppRequestOptions)getMutableOptions()).placeholder(option);
        }
        else{
            // This branch reads the requestOptions field rather than getMutableOptions(), so the
            // copy starts from the builder's current options.
            requestOptions = new AppRequestOptions().apply(requestOptions).placeholder(option);
        }
        return this;
    }

    /**
     * Same as applyIntOption, but applies error(option).
     */
    public AppRequestBuilder<TranscodeType> applyIntOptionAlt(int option) {
        if( getMutableOptions() instanceof AppRequestOptions ){
            requestOptions = ((AppRequestOptions)getMutableOptions()).error(option);
        }
        else{
            requestOptions = new AppRequestOptions().apply(requestOptions).error(option);
        }
        return this;
    }

}
