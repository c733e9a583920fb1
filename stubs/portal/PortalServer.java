public class PortalServer { public static void main(String[] a) throws Exception { Thread.sleep(100000); } }
