/*
 * Adds view wiring and intent building on top of FullscreenVideoActivity. onCreate points the
 * global OnViewChangedNotifier at this instance's notifier while init_ registers the activity as a
 * listener, then restores the previous notifier. Each setContentView override then fires
 * onViewChanged. That method binds playerView, attaches the off-button click handler and calls
 * afterViews. IntentBuilder_ starts the activity from a Context or a support Fragment, and a
 * class-keyed map stores beans.
 */
package lt.zalvanor.app.Activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ui.PlayerView;

import java.util.HashMap;
import java.util.Map;

import lt.zalvanor.app.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FullscreenVideoActivity_
    extends FullscreenVideoActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the current global notifier. Because init_ registers with
        // whichever notifier is current, this swap makes the listener land in
        // onViewChangedNotifier_. The previous notifier is restored after super.onCreate so that
        // later registrations elsewhere are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so playerView is still unset during the
        // base onCreate. The view binding and afterViews both run inside this call.
        setContentView(R.layout.activity_fullscreen_video);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Every setContentView variant notifies, so any new content view rebinds the fields and runs
     * afterViews again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FullscreenVideoActivity_.IntentBuilder_ intent(Context context) {
        return new FullscreenVideoActivity_.IntentBuilder_(context);
    }

    public static FullscreenVideoActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new FullscreenVideoActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Holds one bean per class. getBean returns null for a class never put, and putBean with the
     * same class replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no view with this id, playerView ends up null. Only the off button is
        // null-checked here.
        playerView = ((PlayerView) hasViews.internalFindViewById(R.id.playerView));
        View view_fullscreenOffButton = hasViews.internalFindViewById(R.id.fullscreenOffButton);
        if (view_fullscreenOffButton!= null) {
            view_fullscreenOffButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    fullscreenOffButton();
                }
            }
            );
        }
        // Runs last, once playerView is bound, which is the precondition afterViews relies on.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FullscreenVideoActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FullscreenVideoActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context and keeps the fragment, so startForResult
         * can deliver the result to the fragment instead of the activity.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FullscreenVideoActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Uses one of three paths. With a fragment, the fragment starts the activity for a result.
         * With an Activity context, ActivityCompat starts it with lastOptions. With any other
         * context, a plain startActivity is used, the requestCode is ignored and no result comes
         * back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
