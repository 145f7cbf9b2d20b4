package cc.beltavel.tv;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

/**
 * The covariant overrides keep fluent chains typed as AppRequestBuilder.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * Package-private, so only code in this package can create these builders.
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> tav, Context ctx) {
        super(glide, requestManager, tav, ctx);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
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
     * their settings before d(option) is applied. Either way, field b is replaced by the result.
     */
    public AppRequestBuilder<TranscodeType> applyIntOption(int option) {
        if( c() instanceof AppRequestOptions ){
            b = ((AppRequestOptions)c()).d(option);
        }
        else{
            b = new AppRequestOptions().apply(b).d(option);
        }
        return this;
    }

    /**
     * Same as applyIntOption, but applies c(option).
     */
    public AppRequestBuilder<TranscodeType> applyIntOptionAlt(int option) {
        if( c() instanceof AppRequestOptions ){
            b = ((AppRequestOptions)c()).c(option);
        }
        else{
            b = new AppRequestOptions().apply(b).c(option);
        }
        return this;
    }

}
