/*
 * Builds a Gallery from six providers. The constructor stores the providers without calling them,
 * and each get() asks every provider for a value, passes the values to the Gallery constructor,
 * runs the members injector on the new object and returns it. No instance is kept between calls,
 * so each get() yields a fresh Gallery, while the providers it holds may be shared with other
 * factories.
 */
package com.galleto.rx_paparazzo.workers;

import com.galleto.rx_paparazzo.entities.TargetUi;
import com.galleto.rx_paparazzo.interactors.CropImage;
import com.galleto.rx_paparazzo.interactors.GrantPermissions;
import com.galleto.rx_paparazzo.interactors.PickImage;
import com.galleto.rx_paparazzo.interactors.PickImages;
import com.galleto.rx_paparazzo.interactors.SaveImage;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class Gallery_Factory implements Factory<Gallery> {
  private final MembersInjector<Gallery> membersInjector;

  private final Provider<GrantPermissions> grantPermissionsProvider;

  private final Provider<PickImages> pickImagesProvider;

  private final Provider<PickImage> pickImageProvider;

  private final Provider<CropImage> cropImageProvider;

  private final Provider<SaveImage> saveImageProvider;

  private final Provider<TargetUi> targetUiProvider;

  public Gallery_Factory(
      MembersInjector<Gallery> membersInjector,
      Provider<GrantPermissions> grantPermissionsProvider,
      Provider<PickImages> pickImagesProvider,
      Provider<PickImage> pickImageProvider,
      Provider<CropImage> cropImageProvider,
      Provider<SaveImage> saveImageProvider,
      Provider<TargetUi> targetUiProvider) {
    // These asserts fire only when assertions are enabled; without them, a null provider is stored
    // here and fails later with a NullPointerException when get() calls it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert grantPermissionsProvider != null;
    this.grantPermissionsProvider = grantPermissionsProvider;
    assert pickImagesProvider != null;
    this.pickImagesProvider = pickImagesProvider;
    assert pickImageProvider != null;
    this.pickImageProvider = pickImageProvider;
    assert cropImageProvider != null;
    this.cropImageProvider = cropImageProvider;
    assert saveImageProvider != null;
    this.saveImageProvider = saveImageProvider;
    assert targetUiProvider != null;
    this.targetUiProvider = targetUiProvider;
  }

  @Override
  public Gallery get() {
    // Providers are called left to right, and the values are passed positionally, so this order
    // must match the parameter order of Gallery's constructor. If any provider throws, no Gallery
    // is returned and the members injector is never run.
    Gallery instance =
        new Gallery(
            grantPermissionsProvider.get(),
            pickImagesProvider.get(),
            pickImageProvider.get(),
            cropImageProvider.get(),
            saveImageProvider.get(),
            targetUiProvider.get());
    // Members injection runs after construction, so injected fields are not yet set while
    // Gallery's constructor executes.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point used by the component; it only delegates to the constructor with the same
   * argument order.
   */
  public static Factory<Gallery> create(
      MembersInjector<Gallery> membersInjector,
      Provider<GrantPermissions> grantPermissionsProvider,
      Provider<PickImages> pickImagesProvider,
      Provider<PickImage> pickImageProvider,
      Provider<CropImage> cropImageProvider,
      Provider<SaveImage> saveImageProvider,
      Provider<TargetUi> targetUiProvider) {
    return
        new Gallery_Factory(
            membersInjector,
            grantPermissionsProvider,
            pickImagesProvider,
            pickImageProvider,
            cropImageProvider,
            saveImageProvider,
            targetUiProvider);
  }
}
