/*
 * Supplies a service description (package, action, interface) together with a version number.
 */
package unnamed;

public interface BinderInfoProvider {
  ServiceInfo getServiceInfo();
  
  int getVersion();
}
