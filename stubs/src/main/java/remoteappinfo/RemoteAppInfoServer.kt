// Stand-in for the remote app-info server that RemoteAppApi (app/json) reads and that can't be had: it serves
// the files of a folder over HTTP on this machine's loopback address, at the port of the base URL setting
// (string remote_app_base_url), e.g. GET /ICWUAppRemoteFiles/appInfo.txt answers with the file
// FOLDER/ICWUAppRemoteFiles/appInfo.txt, and a file that is not there with 404. Served by the JDK's HTTP server.
// The folder stubs/remote-app-info holds the files as a run serves them.
package remoteappinfo

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI

class RemoteAppInfoServer(folder: File, baseUrl: String) : AutoCloseable {
   private val root = folder.canonicalFile
   private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), URI(baseUrl).port), 0)

   init {
      server.createContext("/") { exchange ->
         val file = File(root, exchange.requestURI.path).canonicalFile
         val body = if (file.isFile && file.startsWith(root)) file.readBytes() else null
         if (body == null) {
            exchange.sendResponseHeaders(404, -1)
         } else {
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
         }
         exchange.close()
      }
      server.start()
   }

   override fun close() = server.stop(0)
}
