/*
 * Builds a Camera from five providers. The constructor stores the providers without calling them,
 * and each get() asks every provider for a value, passes the values to the Camera constructor,
 * runs the members injector on the result and returns it. Nothing is cached, so each get() yields
 * a new Camera.
 */
package com.galleto.rx_paparazzo.workers;

import com.galleto.rx_paparazzo.entities.TargetUi;
import com.galleto.rx_paparazzo.interactors.CropImage;
import com.galleto.rx_paparazzo.interactors.GrantPermissions;
import com.galleto.rx_paparazzo.interactors.SaveImage;
import com.galleto.rx_paparazzo.interactors.TakePhoto;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class Camera_Factory implements Factory<Camera> {
  private final MembersInjector<Camera> membersInjector;

  private final Provider<TakePhoto> takePhotoProvider;

  private final Provider<CropImage> cropImageProvider;

  private final Provider<SaveImage> saveImageProvider;

  private final Provider<GrantPermissions> grantPermissionsProvider;

  private final Provider<TargetUi> targetUiProvider;

  public Camera_Factory(
      MembersInjector<Camera> membersInjector,
      Provider<TakePhoto> takePhotoProvider,
      Provider<CropImage> cropImageProvider,
      Provider<SaveImage> saveImageProvider,
      Provider<GrantPermissions> grantPermissionsProvider,
      Provider<TargetUi> targetUiProvider) {
    // These asserts fire only when assertions are enabled; otherwise a null provider is stored and
    // fails later with a NullPointerException in get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert takePhotoProvider != null;
    this.takePhotoProvider = takePhotoProvider;
    assert cropImageProvider != null;
    this.cropImageProvider = cropImageProvider;
    assert saveImageProvider != null;
    this.saveImageProvider = saveImageProvider;
    assert grantPermissionsProvider != null;
    this.grantPermissionsProvider = grantPermissionsProvider;
    assert targetUiProvider != null;
    this.targetUiProvider = targetUiProvider;
  }

  @Override
  public Camera get() {
    // Providers are called in argument order, and the arguments are positional, so they must match
    // the order of Camera's constructor parameters. If any provider throws, no Camera is returned
    // and the injector is not run.
    Camera instance =
        new Camera(
            takePhotoProvider.get(),
            cropImageProvider.get(),
            saveImageProvider.get(),
            grantPermissionsProvider.get(),
            targetUiProvider.get());
    // Members injection runs after construction, so injected fields are not yet set while Camera's
    // constructor executes.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point used by the component; it only delegates to the constructor.
   */
  public static Factory<Camera> create(
      MembersInjector<Camera> membersInjector,
      Provider<TakePhoto> takePhotoProvider,
      Provider<CropImage> cropImageProvider,
      Provider<SaveImage> saveImageProvider,
      Provider<GrantPermissions> grantPermissionsProvider,
      Provider<TargetUi> targetUiProvider) {
    return
        new Camera_Factory(
            membersInjector,
            takePhotoProvider,
            cropImageProvider,
            saveImageProvider,
            grantPermissionsProvider,
            targetUiProvider);
  }
}
