/*
 * Layers the document view and the video TextureView, with one filling the container and the other
 * as a small window in the top-right corner, and hands out the video Surface. getSurface answers
 * at once when a SurfaceTexture exists and otherwise queues the callback until
 * onSurfaceTextureAvailable serves and clears the queue. setVideoFrontDoc chooses which view is
 * small, and changeWindow then lays both out, with a larger corner window and wider margins in
 * full screen. onWindowStateChange and onFullScreenChange both rerun changeWindow so the layout
 * follows each change.
 */
package tellenix.bokecc.livereplay;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.bokecc.sdk.mobile.live.widget.DocView;

import java.util.ArrayList;
import java.util.List;

import tellenix.bokercc.PokerccTextureView;

public class ReplayVideoAndDocContainerView extends RelativeLayout implements IVideoAndDocContainerView {
	private DocView docView;
	private PokerccTextureView textureView;
	/**
	 * Null before the texture first becomes available and after it is destroyed; getSurface
	 * decides between answering and queuing on this value.
	 */
	private SurfaceTexture surfaceTexture;
	private boolean isFullScreen;
	/**
	 * Callbacks waiting for an available texture; each is called once and then dropped.
	 */
	private final List<SurfaceCallback> surfaceCallbackList = new ArrayList<>();
	private View smallView;
	private View largeView;

	public ReplayVideoAndDocContainerView(Context context) {
		this(context, null);
	}

	public ReplayVideoAndDocContainerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ReplayVideoAndDocContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflate(getContext(), R.layout.replay_replay_video_and_doc_container, this);
		docView = findViewById(R.id.doc_view);
		textureView = findViewById(R.id.texture_view);
		textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
				surfaceTexture = surface;
				for (SurfaceCallback surfaceCallback : surfaceCallbackList) {
					// Each waiting callback gets its own Surface wrapping the same texture.
					surfaceCallback.onReady(new Surface(surfaceTexture));
				}
				// Cleared after serving so a later texture does not call the same callbacks again.
				surfaceCallbackList.clear();
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
				// Later getSurface calls queue until the texture is available again, which is a new
				// one. Returning true lets TextureView release this SurfaceTexture.
				surfaceTexture = null;
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {

			}
		});
		// The video starts as the small window over the document, and the layout is applied before
		// any state change arrives.
		setVideoFrontDoc(true);
		changeWindow();
	}

	/**
	 * Builds new LayoutParams on every call, so rules from the previous arrangement do not carry
	 * over. dp values are converted to pixels and truncated: at density 2.0 the full-screen window
	 * is 267 by 200 px and the normal one 160 by 120 px; at density 1.5, 133.5 dp becomes 200.25
	 * and then 200 px.
	 */
	private void changeWindow() {
		RelativeLayout.LayoutParams smallViewParam;
		if (isFullScreen) {
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 133.5f, smallView.getResources().getDisplayMetrics());
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, smallView.getResources().getDisplayMetrics());
			smallViewParam = new RelativeLayout.LayoutParams(width, height);
			smallViewParam.leftMargin = 0;
			smallViewParam.bottomMargin = 0;
			smallViewParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f, smallView.getResources().getDisplayMetrics());
			smallViewParam.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, smallView.getResources().getDisplayMetrics());
			smallViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			smallViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, smallView.getResources().getDisplayMetrics());
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, smallView.getResources().getDisplayMetrics());
			smallViewParam = new RelativeLayout.LayoutParams(width, height);
			smallViewParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, smallView.getResources().getDisplayMetrics());
			smallViewParam.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, smallView.getResources().getDisplayMetrics());
			smallViewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			smallViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		smallView.setLayoutParams(smallViewParam);
		// Raises the small view above the large one in the z-order so the corner window is not
		// hidden behind the full-size view.
		smallView.bringToFront();

		RelativeLayout.LayoutParams largeViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams
				.MATCH_PARENT);
		// The large view fills the container, so the small view overlaps its top-right corner.
		largeViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		largeView.setLayoutParams(largeViewParam);
	}

	private void setVideoFrontDoc(boolean isFrontVideo) {
		if (isFrontVideo) {
			smallView = textureView;
			largeView = docView;
		} else {
			smallView = docView;
			largeView = textureView;
		}
	}

	@Override
	public DocView getDocView() {
		return this.docView;
	}

	@Override
	public void getSurface(SurfaceCallback callback) {
		// Each call wraps the current texture in a new Surface.
		if (surfaceTexture != null) {
			callback.onReady(new Surface(surfaceTexture));
		} else {
			surfaceCallbackList.add(callback);
		}
	}

	@Override
	public void onFullScreenChange(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
		changeWindow();

	}

	@Override
	public void onSetPptVisible(boolean visible) {
		// Only visibility changes; which view is small stays as last set by onWindowStateChange.
		docView.setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	public void onSetVideoVisible(boolean visible) {
		textureView.setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	public void onVideoSizeChange(int width, int height) {
		textureView.resetSize(width, height);

	}

	@Override
	public void onWindowStateChange(boolean isFrontVideo) {
		// The roles must be swapped before changeWindow, which reads smallView and largeView to
		// build the layout.
		setVideoFrontDoc(isFrontVideo);
		changeWindow();
	}


}
