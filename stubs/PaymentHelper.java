/**
 * STAND-IN for the shop's billing service client, which is not rebuilt here. It keeps one
 * instance and takes the request like the real client, but every request ends unpaid: run()
 * marks it failed, so isFailed() reports it and isSucceeded() stays false. Nothing in the game
 * makes it pay.
 */
public class PaymentHelper implements Runnable {
  static PaymentHelper instance;
  static volatile boolean succeeded;
  static volatile boolean failed;
  String serviceId;
  String appCode;

  public static PaymentHelper getInstance() {
    if (instance == null) {
      instance = new PaymentHelper();
    }
    return instance;
  }

  /** A new request starts neither succeeded nor failed. */
  public void setRequest(String serviceId, String appCode) {
    this.serviceId = serviceId;
    this.appCode = appCode;
    succeeded = false;
    failed = false;
  }

  public void run() {
    failed = true;
  }

  public static boolean isSucceeded() {
    return succeeded;
  }

  public static boolean isFailed() {
    return failed;
  }
}
