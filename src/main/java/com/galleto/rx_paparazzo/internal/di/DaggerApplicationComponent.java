/*
 * Wires the library's object graph. A builder takes the required ApplicationModule, and the
 * constructor passes it to initialize, which chains Provider objects so that each one receives the
 * providers of its dependencies. The three accessor methods then pull a Camera, a Gallery or a
 * GetPath from those providers. TargetUi and Config come from the module, and every other
 * dependency is built by a factory from providers created earlier. No provider is wrapped in a
 * cache, so each accessor call asks its factory again.
 */
package com.galleto.rx_paparazzo.internal.di;

import com.galleto.rx_paparazzo.entities.Config;
import com.galleto.rx_paparazzo.entities.TargetUi;
import com.galleto.rx_paparazzo.interactors.CropImage;
import com.galleto.rx_paparazzo.interactors.CropImage_Factory;
import com.galleto.rx_paparazzo.interactors.GetDimens;
import com.galleto.rx_paparazzo.interactors.GetDimens_Factory;
import com.galleto.rx_paparazzo.interactors.GetPath;
import com.galleto.rx_paparazzo.interactors.GetPath_Factory;
import com.galleto.rx_paparazzo.interactors.GrantPermissions;
import com.galleto.rx_paparazzo.interactors.GrantPermissions_Factory;
import com.galleto.rx_paparazzo.interactors.PickImage;
import com.galleto.rx_paparazzo.interactors.PickImage_Factory;
import com.galleto.rx_paparazzo.interactors.PickImages;
import com.galleto.rx_paparazzo.interactors.PickImages_Factory;
import com.galleto.rx_paparazzo.interactors.SaveImage;
import com.galleto.rx_paparazzo.interactors.SaveImage_Factory;
import com.galleto.rx_paparazzo.interactors.StartIntent;
import com.galleto.rx_paparazzo.interactors.StartIntent_Factory;
import com.galleto.rx_paparazzo.interactors.TakePhoto;
import com.galleto.rx_paparazzo.interactors.TakePhoto_Factory;
import com.galleto.rx_paparazzo.workers.Camera;
import com.galleto.rx_paparazzo.workers.Camera_Factory;
import com.galleto.rx_paparazzo.workers.Gallery;
import com.galleto.rx_paparazzo.workers.Gallery_Factory;

import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Each provider field is assigned once in initialize and read by the accessors and by the
   * factories created after it.
   */
  private Provider<TargetUi> provideTargetUiProvider;

  private Provider<StartIntent> startIntentProvider;

  private Provider<TakePhoto> takePhotoProvider;

  private Provider<Config> provideConfigProvider;

  private Provider<GetPath> getPathProvider;

  private Provider<GetDimens> getDimensProvider;

  private Provider<CropImage> cropImageProvider;

  private Provider<SaveImage> saveImageProvider;

  private Provider<GrantPermissions> grantPermissionsProvider;

  private Provider<Camera> cameraProvider;

  private Provider<PickImages> pickImagesProvider;

  private Provider<PickImage> pickImageProvider;

  private Provider<Gallery> galleryProvider;

  private DaggerApplicationComponent(Builder builder) {
    // The assert runs only when assertions are enabled; the constructor is private, and build() is
    // its one caller, passing its own Builder.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Assignment order matters because each provider is read as an argument the moment the next
    // factory is created, so one assigned later would be passed as null. TargetUi comes first
    // because every factory below except PickImages takes it.
    this.provideTargetUiProvider =
        ApplicationModule_ProvideTargetUiFactory.create(builder.applicationModule);

    // Each factory gets a no-op members injector, so nothing is injected after the constructor
    // runs.
    this.startIntentProvider =
        StartIntent_Factory.create(MembersInjectors.<StartIntent>noOp(), provideTargetUiProvider);

    this.takePhotoProvider =
        TakePhoto_Factory.create(MembersInjectors.<TakePhoto>noOp(), startIntentProvider, provideTargetUiProvider);

    // Config is created before GetDimens, the first factory here that needs it.
    this.provideConfigProvider =
        ApplicationModule_ProvideConfigFactory.create(builder.applicationModule);

    this.getPathProvider =
        GetPath_Factory.create(MembersInjectors.<GetPath>noOp(), provideTargetUiProvider);

    // GetDimens takes the GetPath provider, so getPathProvider must already be assigned above.
    this.getDimensProvider =
        GetDimens_Factory.create(
            MembersInjectors.<GetDimens>noOp(), provideTargetUiProvider, provideConfigProvider, getPathProvider);

    // The Camera and Gallery factories below are both handed these same CropImage and SaveImage
    // provider objects.
    this.cropImageProvider =
        CropImage_Factory.create(
            MembersInjectors.<CropImage>noOp(),
            provideTargetUiProvider,
            provideConfigProvider,
            startIntentProvider,
            getPathProvider,
            getDimensProvider);

    this.saveImageProvider =
        SaveImage_Factory.create(
            MembersInjectors.<SaveImage>noOp(),
            provideTargetUiProvider,
            provideConfigProvider,
            getPathProvider,
            getDimensProvider);

    this.grantPermissionsProvider =
        GrantPermissions_Factory.create(MembersInjectors.<GrantPermissions>noOp(), provideTargetUiProvider);

    this.cameraProvider =
        Camera_Factory.create(
            MembersInjectors.<Camera>noOp(),
            takePhotoProvider,
            cropImageProvider,
            saveImageProvider,
            grantPermissionsProvider,
            provideTargetUiProvider);

    this.pickImagesProvider =
        PickImages_Factory.create(MembersInjectors.<PickImages>noOp(), startIntentProvider);

    this.pickImageProvider =
        PickImage_Factory.create(MembersInjectors.<PickImage>noOp(), startIntentProvider, provideTargetUiProvider);

    this.galleryProvider =
        Gallery_Factory.create(
            MembersInjectors.<Gallery>noOp(),
            grantPermissionsProvider,
            pickImagesProvider,
            pickImageProvider,
            cropImageProvider,
            saveImageProvider,
            provideTargetUiProvider);
  }

  @Override
  public Camera camera() {
    // Camera_Factory.get() constructs a new Camera on every call, so two calls return two distinct
    // objects.
    return cameraProvider.get();
  }

  @Override
  public Gallery gallery() {
    // Gallery_Factory.get() likewise constructs a new Gallery on each call.
    return galleryProvider.get();
  }

  @Override
  public GetPath getPath() {
    // The same provider also feeds GetDimens, CropImage and SaveImage.
    return getPathProvider.get();
  }

  /**
   * Collects the one required module: call applicationModule(...) and then build().
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    public ApplicationComponent build() {
      // Checked here so that a builder never given a module fails at build time with
      // IllegalStateException.
      if (applicationModule == null) {
        throw new IllegalStateException("applicationModule must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // Null is rejected at once with NullPointerException; a second call replaces the earlier
      // module, and the method returns this for chaining.
      if (applicationModule == null) {
        throw new NullPointerException("applicationModule");
      }
      this.applicationModule = applicationModule;
      return this;
    }
  }
}
