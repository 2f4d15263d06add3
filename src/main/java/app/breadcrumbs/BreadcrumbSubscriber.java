package app.breadcrumbs;

/** Receives breadcrumbs: one line per analytics event, kept for crash reports. */
public interface BreadcrumbSubscriber {
  void handleBreadcrumb(String breadcrumb);
}
