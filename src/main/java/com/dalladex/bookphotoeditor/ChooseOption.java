/*
 * Lets the user take a photo with the camera or pick one from a gallery, crop it in an overlay on
 * this screen, and pass the cropped image on to the BookCovers or Magazine screen. The camera and
 * gallery results come back through onActivityResult. It decodes the image, scales it to fit the
 * screen and shows it in cropImageView inside the cropActivity overlay. Done saves the crop as a
 * PNG and starts the next screen, chosen by the "categories" extra. When a network is connected,
 * two background tasks fill a grid of app promotions from an XML list kept in private storage and
 * download a fresh copy of that list. photoUri carries the camera output location across the
 * capture and is kept in the saved instance state, so a recreated activity can still read the
 * photo.
 */
package com.dalladex.bookphotoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.theartofdev.edmodo.cropper.CropImageView;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ChooseOption extends AppCompatActivity {

	public ImageView logoView;
	public TextView moreAppsText;
	public CropImageView cropImageView;
	public ImageButton camera, gallery;
	public RelativeLayout touchlayout;
	public Button done, freeSize, square,rotate;
	public RelativeLayout cropActivity;
	public AdView mAdView;
	public GridView gridView;
	/**
	 * Chooses the camera path: KitKat and older read the photo from the result intent, while newer
	 * versions hand the camera a FileProvider output file.
	 */
	public int sdkVersion = Build.VERSION.SDK_INT;
	/**
	 * Taken from the "categories" intent extra; Done starts BookCovers only when this equals
	 * "bookcovers", and Magazine otherwise.
	 */
	public String category;

	private static final int REQUEST_CAMERA = 1888;
	private static final int SELECT_FILE = 20;
	/**
	 * Set by openCamera before the camera starts and read back in onActivityResult, so it must
	 * survive the activity being recreated while the camera app is in front.
	 */
	public Uri photoUri = null;

	public ProgressDialog progressDialog;

	@Override
	public void onBackPressed() {
		// While the crop overlay is showing, Back only hides it and the user stays on this screen;
		// the next Back leaves as usual.
		if (cropActivity.getVisibility() == View.VISIBLE) {
			cropActivity.setVisibility(View.INVISIBLE);
		} else {
			// default back handling
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseoption);

		// Installing a VM policy built with no detections replaces the active one, so no
		// StrictMode VM checks, including the file-URI exposure check, apply from here on.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());

		// Both storage permissions are asked for at launch; only the answer for code 51 (write) is
		// handled in onRequestPermissionsResult.
		requestWriteStoragePermission(51);
		requestReadStoragePermission(1);

		Boolean isOnline = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			if (netInfo != null) {
				// The device counts as online as soon as any network reports CONNECTED; a null
				// manager or array leaves it offline and skips the ad list.
				for (int i = 0; i < netInfo.length; i++) {
					if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						isOnline = true;
						break;
					}
				}
			}
		}

		if (isOnline == true) {
			System.out.println("++++++++Entered");
			// execute() queues both tasks on AsyncTask's default serial executor, so the parse
			// reads the copy of the list saved by an earlier launch, and the download then
			// replaces it for the next launch.
			new AdsXmlParseTask().execute();
			new AdsXmlDownloadTask().execute();
		}

		logoView = findViewById(R.id.logo);
		moreAppsText = findViewById(R.id.text_moreapps);
		touchlayout = findViewById(R.id.ontouchlayout);

		System.out.println("Categri Namenull");
		gridView = findViewById(R.id.gridView1);
		category = getIntent().getStringExtra("categories");
		camera = findViewById(R.id.camera);
		gallery = findViewById(R.id.gallery);

		// animation for heart pulse
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.heartpulseanimation);
		camera.startAnimation(animation);
		gallery.startAnimation(animation);

		manufacturer = Build.MANUFACTURER;
		System.out.println(new StringBuilder("manufacturer").append(manufacturer).toString());

		// Returning true consumes every touch on this layout, so taps on it never reach the views
		// beneath.
		touchlayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				return true;
			}
		});

		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
                {
				 // Because && short-circuits, the read permission is only asked for once write is
				 // granted; while either is missing, the system dialog appears, nothing opens, and
				 // the user must tap again after granting.
				 if (requestWriteStoragePermission(51)
				 && requestReadStoragePermission(1)) {

				if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
					Camera(v);
					// The temp folder is cleared right after the capture starts, so files from an
					// earlier session do not pile up.
					clearTempFolder();
				} else {
					openCamera(v);
				}
				 }
                }
            catch (Exception e)
                {

                }
			}
		});

		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                try
                {
                    if (requestWriteStoragePermission(51)
                            && requestReadStoragePermission(1)) {
                        openGallery(v);
                    }
			}catch (Exception e)
                {

                }
            }
		});

		mAdView = findViewById(R.id.adView);
		mAdView.setVisibility(AdView.GONE);

		AdRequest adRequest = new AdRequest.Builder().build();
		adRequest.isTestDevice(this);

		mAdView.loadAd(adRequest);

		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdFailedToLoad(LoadAdError error) {
			}

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdOpened() {
			}
		});

		freeSize = findViewById(R.id.free_size2);
		square = findViewById(R.id.square2);
		rotate = findViewById(R.id.rotate2);
		done = findViewById(R.id.done2);
		cropActivity = findViewById(R.id.Crop_Activity);
		cropActivity.setVisibility(View.INVISIBLE);

		cropImageView = findViewById(R.id.CropImageView);

		// text_select marks the active crop mode and text_select2 the inactive one; Free is active
		// at first.
		freeSize.setTextColor(getResources().getColor(R.color.text_select));

		freeSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				cropImageView.setFixedAspectRatio(false);
				square.setTextColor(getResources().getColor(R.color.text_select2));
				freeSize.setTextColor(getResources().getColor(R.color.text_select));
			}
		});

		square.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The fixed ratio comes from setAspectRatio(5, 5), which is applied whenever an
				// image is loaded, so Square gives a 1:1 crop frame.
				cropImageView.setFixedAspectRatio(true);

				square.setTextColor(getResources().getColor(R.color.text_select));
				freeSize.setTextColor(getResources().getColor(R.color.text_select2));

			}
		});

		rotate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rotate.setTextColor(getResources().getColor(R.color.text_select));
				
				// Each tap turns the crop view's image by 90 degrees; the label is highlighted for
				// 250 ms as visual feedback and then set back.
				cropImageView.rotateImage(90);

				System.out.println(new StringBuilder("###################").append(currentBitmap.getWidth())
						.append(" ### &&&&&&&&& ").append(currentBitmap.getHeight()).toString());

				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					public void run() {
						rotate.setTextColor(getResources().getColor(R.color.text_select2));


					}
				}, 250);

			}
		});



		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Done is disabled until the delayed step below finishes, so a second tap cannot
				// start a second save; onResume enables it again as well.
				done.setClickable(false);
				done.setTextColor(getResources().getColor(R.color.text_select));
				freeSize.setTextColor(getResources().getColor(R.color.text_select2));
				square.setTextColor(getResources().getColor(R.color.text_select2));

				progressDialog = ProgressDialog.show(ChooseOption.this, "Please Wait",
						"Image is Processing");

				Bitmap bmp = cropImageView.getCroppedImage();

				// Each crop overwrites temp100.png, so only the latest crop is kept on disk.
				final Uri picPath = saveFileAndReturnUri(ChooseOption.this, bmp,
						"temp100");

				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					public void run() {
						// The next screen starts only if the save worked and this app's task is
						// still on top after the one-second delay; otherwise the overlay is closed
						// and reset, and the user can crop again.
						if (picPath != null && !isOtherAppOnTop(getApplicationContext())) {

							Intent intent = null;
							if (category.equals("bookcovers")) {
								System.out.println(new StringBuilder("!!!!!!!!!!!!!! ! ! ! ! ! ! dd")
										.append(category).toString());
								System.out.println(new StringBuilder("!!!!!!!!!!!!!! ! ! ! ! ! ! rwesu")
										.append(picPath).toString());
								intent = new Intent(ChooseOption.this,
										BookCovers.class);

							} else {
								intent = new Intent(ChooseOption.this,
										Magazine.class);
							}
							// The next screen receives the cropped image as a Uri string under the
							// "crop_image_Uri" key.
							intent.putExtra("crop_image_Uri", picPath.toString());
							// SINGLE_TOP reuses the editor instance if it is already at the top of
							// the stack, rather than stacking a second one.
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);

							done.setClickable(true);
							done.setTextColor(getResources().getColor(R.color.text_select2));

							cropActivity.setVisibility(View.INVISIBLE);

						} else {
							cropActivity.setVisibility(View.INVISIBLE);
							cropImageView.setAspectRatio(5, 5);
							cropImageView.setFixedAspectRatio(false);
							done.setClickable(true);
							done.setTextColor(getResources().getColor(R.color.text_select2));

						}

						// The progress dialog is dismissed on both branches, so it never stays on
						// screen after the delay.
						progressDialog.dismiss();

					}
				}, 1000);

			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				try {
					// The grid position indexes appPackages directly, because the adapter is built
					// from the same arrays in the same order; if no store app handles market:
					// links, the store's web page is opened instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appPackages[position])));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(new StringBuilder("https://play.google.com/store/apps/details?id=")
									.append(appPackages[position]).toString())));
				}
			}
		});

	}

	/**
	 * Scales by the smaller of the two ratios, keeping the aspect ratio so the image fits inside
	 * reqWidth by reqHeight. Example: 4000x3000 into 1080x1770 gives min(0.27, 0.59) = 0.27 and a
	 * result of 1080x810. Small images are scaled up the same way: 540x400 gives min(2.0, 4.4) =
	 * 2.0 and a result of 1080x800. A null bitmap shows a toast, closes the activity and returns
	 * null, which every caller checks for.
	 */
	public Bitmap scaleBitmapToFit(Bitmap bitmap, int reqWidth, int reqHeight) {
		int width = 0;
		float scale = 0;
		int height = 0;
		if (bitmap == null) {
			Toast.makeText(ChooseOption.this, "Incompatible image", Toast.LENGTH_SHORT).show();
			finish();
			return null;
		}
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		if (height != reqHeight || width != reqWidth) {
			scale = Math.min((float) reqWidth / (float) width,
					(float) reqHeight / (float) height);
			height = (int) (bitmap.getHeight() * scale);

			width = (int) (bitmap.getWidth() * scale);
		}

		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Holds the scaled image shown in the crop view; it is replaced on each pick and recycled in
	 * onDestroy.
	 */
	public Bitmap currentBitmap;

	// Camera capture
	public void Camera(View view) {
		// No capture starts while another app's activity is in front.
		if (isOtherAppOnTop(ChooseOption.this)) {
			return;
		}
		// Without EXTRA_OUTPUT the camera app returns its result in the intent, either as a data
		// Uri or as a "data" bitmap extra, which the KitKat branch of onActivityResult reads.
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent, REQUEST_CAMERA);

	}

	/**
	 * Deletes depth-first, because a directory can only be removed once it is empty; it stops at
	 * the first failure and returns false, leaving the rest in place. Null or a path that does not
	 * exist also returns false.
	 */
	public static boolean deleteRecursively(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursively(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
			return dir.delete();
		} else if (dir != null && dir.isFile()) {
			return dir.delete();
		} else {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestcode, int resultcode, Intent intent) {
		super.onActivityResult(requestcode, resultcode, intent);

		// Three paths feed the same pipeline (decode, scale to the screen, show in the crop
		// overlay): the KitKat camera result, the newer camera result read from photoUri, and the
		// gallery pick.
		if (requestcode == REQUEST_CAMERA && resultcode == RESULT_OK) {

			if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
				try {
					Bitmap photo = null;

					// A data Uri is preferred; when the camera app gives none, the bitmap in the
					// "data" extra is used instead.
					Uri selectedImage = intent.getData();
					if (selectedImage != null) {
						try (InputStream imageStream = getContentResolver().openInputStream(
								selectedImage)) {
							photo = BitmapFactory.decodeStream(imageStream);
						} catch (IOException e) {
							e.printStackTrace();
						}
						currentBitmap = photo;
					} else {
						photo = (Bitmap) intent.getExtras().get("data");
						currentBitmap = photo;

						ByteArrayOutputStream bytes = new ByteArrayOutputStream();

						photo.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
					}

					DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
					int displayWidth = displaymetrics.widthPixels;
					int displayHeight = displaymetrics.heightPixels;

					// 50 dp is kept clear of the image height; at density 3.0 that is 150 px, so
					// on a 1920 px tall screen the image must fit in 1770 px.
					int actionBarHeight = (int) (50 * getResources()
							.getDisplayMetrics().density);

					currentBitmap = scaleBitmapToFit(currentBitmap, displayWidth,
							displayHeight - actionBarHeight);

					if (currentBitmap != null) {
						// Images of 10 px or less on either side are ignored and the overlay stays
						// hidden.
						if (currentBitmap.getWidth() > 10) {

							if (currentBitmap.getHeight() > 10) {

								cropActivity.setVisibility(View.VISIBLE);
								System.out
										.println("###################"
												+ currentBitmap.getWidth()
												+ " ### "
												+ currentBitmap.getHeight());

								// The crop view is sized to the scaled bitmap, so the view and the
								// image line up exactly.
								cropImageView.getLayoutParams().width = currentBitmap
										.getWidth();
								cropImageView.getLayoutParams().height = currentBitmap
										.getHeight();

								cropImageView.setImageBitmap(currentBitmap);
								// A 5:5 (1:1) ratio is set for Square mode, but the view starts in
								// free mode, matching the Free highlight.
								cropImageView.setAspectRatio(5, 5);
								cropImageView.setFixedAspectRatio(false);

							}
						}
					}

				} catch (Exception e) {
					Toast.makeText(ChooseOption.this, "Incompatible image", Toast.LENGTH_SHORT).show();
					System.out.println(new StringBuilder("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! !! ee")
							.append(e.getMessage()).toString());
				}
			} else if (sdkVersion >= Build.VERSION_CODES.KITKAT_WATCH) {
							 
				if (requestcode == REQUEST_CAMERA) {
					if (resultcode == RESULT_OK) {
						Bitmap photo = null;

						// The camera wrote the full-size photo to photoUri through EXTRA_OUTPUT,
						// so the result intent itself is not read here.
						Uri targetUri = photoUri;

						try (InputStream imageStream = getContentResolver().openInputStream(
								targetUri)) {
							photo = BitmapFactory.decodeStream(imageStream);
						} catch (IOException e) {
							e.printStackTrace();
						}
						currentBitmap = photo;

						DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
						int displayWidth = displaymetrics.widthPixels;
						int displayHeight = displaymetrics.heightPixels;

						int actionBarHeight = (int) (50 * getResources()
								.getDisplayMetrics().density);

						currentBitmap = scaleBitmapToFit(currentBitmap, displayWidth,
								displayHeight - actionBarHeight);

						if (currentBitmap != null) {
							if (currentBitmap.getWidth() > 10) {

								if (currentBitmap.getHeight() > 10) {

									cropActivity.setVisibility(View.VISIBLE);
									System.out.println(new StringBuilder("###################")
											.append(currentBitmap.getWidth())
											.append(" ### ")
											.append(currentBitmap.getHeight())
											.toString());

									cropImageView.getLayoutParams().width = currentBitmap
											.getWidth();
									cropImageView.getLayoutParams().height = currentBitmap
											.getHeight();

									cropImageView.setImageBitmap(currentBitmap);
									cropImageView.setAspectRatio(5, 5);
									cropImageView.setFixedAspectRatio(false);

									// The highlight goes back to Free, because a fresh image
									// always starts unlocked.
									freeSize.setTextColor(getResources().getColor(
											R.color.text_select));
									square.setTextColor(getResources().getColor(
											R.color.text_select2));

								}
							}
						}
					}

				}
			}
		}

		if (requestcode == SELECT_FILE && resultcode == RESULT_OK) {

			// The gallery returns the chosen image as a content Uri; a null Uri leaves the screen
			// unchanged.
			Uri targetUri = intent.getData();
			if (targetUri != null) {
				try {
					Bitmap photo = null;

					try (InputStream imageStream = getContentResolver().openInputStream(
							targetUri)) {
						photo = BitmapFactory.decodeStream(imageStream);
					} catch (IOException e) {
						e.printStackTrace();
					}
					currentBitmap = photo;

					DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
					int displayWidth = displaymetrics.widthPixels;
					int displayHeight = displaymetrics.heightPixels;

					int actionBarHeight = (int) (50 * getResources()
							.getDisplayMetrics().density);

					currentBitmap = scaleBitmapToFit(currentBitmap, displayWidth,
							displayHeight - actionBarHeight);

					if (currentBitmap != null) {
						if (currentBitmap.getWidth() > 10) {

							if (currentBitmap.getHeight() > 10) {

								cropActivity.setVisibility(View.VISIBLE);
								System.out
										.println("###################"
												+ currentBitmap.getWidth()
												+ " ### "
												+ currentBitmap.getHeight());

								cropImageView.getLayoutParams().width = currentBitmap
										.getWidth();
								cropImageView.getLayoutParams().height = currentBitmap
										.getHeight();

								cropImageView.setImageBitmap(currentBitmap);
								cropImageView.setAspectRatio(5, 5);
								cropImageView.setFixedAspectRatio(false);
								cropImageView.setFixedAspectRatio(false);
								freeSize.setTextColor(getResources().getColor(
										R.color.text_select));
								square.setTextColor(getResources().getColor(
										R.color.text_select2));

							}
						}
					}
				} catch (Exception e) {
					Toast.makeText(ChooseOption.this, "Incompatible image",
							Toast.LENGTH_SHORT).show();
				}

			}
		}
	}

	@Override
	public void onDestroy() {
		// Tears down in order: the ad view, then the bitmap, then the temp folder and the whole
		// cache directory (including the directory itself), and finally a hint to run finalizers
		// and garbage collection.
		mAdView.destroy();

		if (currentBitmap != null) {
			currentBitmap.recycle();
			currentBitmap = null;
		}

		clearTempFolder();
		try {
			deleteRecursively(getCacheDir());
		} catch (Exception e) {
		}
		Runtime.getRuntime().runFinalization();
		Runtime.getRuntime().gc();
		super.onDestroy();

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the write request (code 51) is handled; the answer to the read request (code 1) is
		// ignored. An empty result array, which comes from a cancelled request, is ignored as
		// well.
		if (requestCode != 51) {
			return;
		}
		if (grantResults.length == 0) {
			return;
		}
		if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Environment.getExternalStorageDirectory().canWrite();
		} else {
			// indefinite snackbar with a shortcut to the app's settings page
			Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
					"App Requires Storage Permissions Please Enable it", Snackbar.LENGTH_INDEFINITE);
			snackbar.setAction("ENABLE", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.setData(Uri.parse(new StringBuilder("package:").append(getPackageName())
							.toString()));
					// The settings page opens in its own task and is kept out of history and
					// recents, so returning from it comes back to this app.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					startActivity(intent);
				}
			});
			((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView().setTextColor(Color.RED);
			((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
			snackbar.show();
		}
	}

	public static final int MAGIC_NUMBER = 0;
	public String manufacturer;

	public void openCamera(View v) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Nothing happens if no app can handle a capture or if the file cannot be created.
		if (intent.resolveActivity(getPackageManager()) != null) {
			File photoFile = null;
			try {

				photoFile = createImageFile();
				System.out.println("#### photoFile " + photoFile);

			} catch (IOException ex) {
				// Error occurred while creating the File

			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// The authority string must match the FileProvider declared for this app; the
				// resulting content Uri lets the camera app write into this app's private files.
				photoUri = FileProvider.getUriForFile(this,
						"com.dalladex.bookphotoeditor.fileprovider", photoFile);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, REQUEST_CAMERA);
			}
		}

	}

	public void openGallery(View v) {

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setDataAndType(
				Uri.parse(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES).getPath()), "image/*"
		);

		startActivityForResult(Intent.createChooser(intent, "Select Picture"),
				SELECT_FILE);
	}

	/**
	 * Removes only the files directly inside the Temp folder and then the folder itself; a
	 * subfolder would stay, and the folder's delete would then fail.
	 */
	public void clearTempFolder() {
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/Book Photo Editor/Temp");
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				new File(dir, children[i]).delete();
			}
		}
		dir.delete();

	}

	@Override
	public void onRestart() {
		super.onRestart(); // Always call the superclass method first
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Pairs with onSaveInstanceState under the "picUri" key, so a camera result can still find
		// its file after the activity is recreated.
		photoUri = savedInstanceState.getParcelable("picUri");

	}

	@Override
	public void onResume() {
		// Makes sure Done can be tapped every time the screen comes back to the front.
		done.setClickable(true);
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("picUri", photoUri);
	}

	@Override
	public void onStart() {

		// Every time the screen becomes visible, the mode labels are reset to show Free as the
		// selected mode.
		freeSize.setTextColor(getResources().getColor(R.color.text_select));
		square.setTextColor(getResources().getColor(R.color.text_select2));
		super.onStart();

	}

	/******************** Runtime permission for read Storage Start ************************/


	public final boolean requestReadStoragePermission(int requestCode) {
		boolean isGranted = false;
		// if Android Version is >= 6.0 Marshmallow
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// if read Storage permission is not granted
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// ask for permission
				final String[] permissions = new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE};
				requestPermissions(permissions, requestCode);

			} else {
				// if read Storage permission is already granted
				isGranted = true;

			}
		} else {
			// Android Version is < 6.0 Marshmallow
			isGranted = true;

		}
		return isGranted;
	}

	/******************** Runtime permission for read Storage End ************************/



	/******************** Runtime permission for write Storage Start ************************/



	public final boolean requestWriteStoragePermission(int requestCode) {
		boolean isGranted = false;
		// if Android Version is >= 6.0 Marshmallow
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// if write storage is not granted
			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				// ask for permission
				final String[] permissions = new String[]{
						Manifest.permission.WRITE_EXTERNAL_STORAGE};
				requestPermissions(permissions, requestCode);

			} else {
				// if write storage is already granted
				isGranted = true;

			}
		} else {
			// Android Version is < 6.0 Marshmallow
			isGranted = true;

		}
		return isGranted;
	}

	/******************** Runtime permission for write Storage End ************************/


	public final File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// createTempFile adds random digits between the prefix and ".jpg", so two shots taken in
		// the same second get different files; they are stored in the app-specific Pictures
		// directory.
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);

		String mCurrentPhotoPath = image.getAbsolutePath();


		System.out.println("@@@@@@@@@@ camerafile"+mCurrentPhotoPath);
		return image;
	}

	/**
	 * Looks at the top activity of the most recent running task and returns true when it belongs
	 * to another package. An empty list or any exception counts as "not on top".
	 */
	public boolean isOtherAppOnTop(Context mcontext) {
		try {
			ActivityManager am = (ActivityManager) mcontext
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			if (!taskInfo.isEmpty()) {
				ComponentName topActivity = taskInfo.get(0).topActivity;
				if (!topActivity.getPackageName().equals(mcontext.getPackageName())) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	public Uri saveFileAndReturnUri(Activity activity, Bitmap bitmap, String fragmentName) {

		File tmpFile;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
			tmpFile = new File(Environment.getExternalStorageDirectory() + "/temp");
		} else {
			tmpFile = new File(activity.getExternalFilesDir(null).getAbsolutePath() + "/temp");
		}

		if (!tmpFile.exists()) {
			tmpFile.mkdirs();
		}

		Bitmap output = bitmap;

		if (output != null) {
			if (output.isRecycled() == false) {
				File tmpFile2 = new File(tmpFile.getPath() + File.separator
						+ fragmentName + ".png");
				if (tmpFile2.exists()) {
					if (tmpFile2.delete()) {
						try {
							tmpFile2.createNewFile();
						} catch (IOException e1) {
							e1.printStackTrace();
						}

					}
				}

				try (FileOutputStream out = new FileOutputStream(tmpFile2)) {
					// PNG is lossless, so the quality value of 100 has no effect on the output.
					output.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}

				ContentValues values = new ContentValues(3);
				values.put(MediaStore.Images.Media.TITLE, "temp");
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
				values.put(MediaStore.Images.Media.DATA,
						tmpFile2.getAbsolutePath());

				Uri uri = Uri.fromFile(tmpFile2.getAbsoluteFile());

				activity.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

				return uri;
			} else {
				return null;
			}
		} else {
			return null;
		}

	}

	// Ads view start
	public String[] appPackages = null;
	public String[] appNames = null;
	public String[] imageUrls = null;

	/**
	 * Feeds the promotion grid from appPackages, appNames and imageUrls. It reuses convertView
	 * when the grid hands one back, and loads each icon with Picasso, showing ad_logo until the
	 * icon arrives.
	 */
	public class GridImageAdapter extends BaseAdapter {
		Context context = null;
		LayoutInflater inflater = null;

		public GridImageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return appPackages.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {

				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.gridimagelist1, null);
			}

			// As soon as any cell is drawn, the logo and the "more apps" label are hidden.
			logoView.setVisibility(View.INVISIBLE);
			moreAppsText.setVisibility(View.INVISIBLE);

			RelativeLayout layout_shape = convertView
					.findViewById(R.id.layout_shape);
			ImageView imageView = convertView
					.findViewById(R.id.imageView1);

			TextView textView = convertView
					.findViewById(R.id.textView1);

			textView.setText(appNames[position]);
			textView.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/MyriadPro-Cond.otf"));

			// load the app icon with a placeholder
			RequestCreator request = Picasso.with(context).load(imageUrls[position]);
			request.placeholder(R.drawable.ad_logo);
			request.fit().centerInside();
			request.into(imageView, null);

			return convertView;
		}
	}

	public class AdsXmlParseTask extends
			AsyncTask<String, Void, NodeList> {
		@Override
		public void onPreExecute() {
		}

		@Override
		public NodeList doInBackground(String... params) {

			try {
				NodeList appNodeList = null;

				ContextWrapper cw = new ContextWrapper(getApplicationContext());
				// Setting File Name and path
				File getDir = cw.getDir("Book Photo Editor", Context.MODE_PRIVATE);
				File file = new File(getDir, "choose_ads.xml");
				String loc = file.getPath();

				Document doc;
				try (FileInputStream fis = new FileInputStream(loc)) {

					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					// Entity references are left unexpanded, so the parsed text comes only from
					// the list's own content.
					dbf.setExpandEntityReferences(false);
					DocumentBuilder db = dbf.newDocumentBuilder();
					InputSource is = new InputSource(fis);
					doc = db.parse(is);
				}

				doc.getDocumentElement().normalize();

				appNodeList = doc.getElementsByTagName("application");
				System.out.println("Node" + appNodeList.getLength());
				// The arrays are sized to the number of <application> elements here, and their
				// slots are filled in onPostExecute on the UI thread.
				appPackages = new String[appNodeList.getLength()];
				appNames = new String[appNodeList.getLength()];
				imageUrls = new String[appNodeList.getLength()];

				return appNodeList;

			} catch (Exception e) {
				System.out.println("XML Pasing Excpetion = " + e);
			}

			// A missing or unreadable file ends up here and returns null; onPostExecute then fails
			// on the null list inside its own try, and the grid stays empty.
			return null;
		}

		@Override
		public void onPostExecute(NodeList appNodeList) {
			try {
				for (int i = 0; i < appNodeList.getLength(); i++) {
					Element e = (Element) appNodeList.item(i);

					// Each <application> element must hold <apkid>, <appname> and <imageurl>
					// elements with text. If any is missing, an exception is thrown, the loop
					// ends, and the adapter below is never set.
					String value1 = e.getElementsByTagName("apkid").item(0)
							.getChildNodes().item(0).getNodeValue();
					appPackages[i] = value1;
					System.out.println("+++++value1" + appPackages.length);

					NodeList value2 = e.getElementsByTagName("appname").item(0)
							.getChildNodes();
					appNames[i] = value2.item(0).getNodeValue();
					System.out.println("++++++value2" + appNames.length);

					NodeList value3 = e.getElementsByTagName("imageurl").item(0)
							.getChildNodes();
					imageUrls[i] = value3.item(0).getNodeValue();
					System.out.println("+++++++++++value3" + imageUrls.length);

				}

				if (appPackages != null && imageUrls != null && appNames != null) {
					gridView.setAdapter(new GridImageAdapter(ChooseOption.this));
				}

			} catch (Exception e) {

			}

		}
	}

	public String adsXmlUrl = "http://www.ads-host.example/ftp/startad_version1.xml";

	/**
	 * Downloads the list and replaces choose_ads.xml in private storage; only the next launch's
	 * parse task reads the new copy.
	 */
	public class AdsXmlDownloadTask extends AsyncTask {
		@Override
		public void onPreExecute() {
		}

		@Override
		public Object doInBackground(Object... arg0) {

			try {
				URL url = new URL(adsXmlUrl);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				// connect() runs before the old copy is deleted, so an unreachable host leaves the
				// previous list in place.
				connection.connect();

				ContextWrapper cw = new ContextWrapper(getApplicationContext());
				// Setting File Name and path
				File getDir = cw.getDir("Book Photo Editor", Context.MODE_PRIVATE);
				File file = new File(getDir, "choose_ads.xml");
				if (file.exists()) {
					if (file.delete()) {
						System.out.println("******* file Deleted :");
					} else {
						System.out.println("******* file not Deleted :");
					}
				}
				file.createNewFile();
				try (FileOutputStream f = new FileOutputStream(file);
						InputStream in = connection.getInputStream()) {

					connection.getContentLength();

					byte[] buffer = new byte[1024];
					int len1 = 0;

					// download the file
					while ((len1 = in.read(buffer)) > 0) {
						f.write(buffer, 0, len1);
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(Object result) {

		}
	}

}
