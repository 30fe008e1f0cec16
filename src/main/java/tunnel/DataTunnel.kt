package tunnel

/** A page that hands data to the page it opens (dataToTunnel, then afterDataToTunnel) and takes data back. */
interface DataTunnel {
    fun dataToTunnel(): Any?
    fun afterDataToTunnel()
    @Throws(Exception::class)
    fun dataFromTunnel(map: Map<String, Any>)
}
