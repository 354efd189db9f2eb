/* Stand-in for the MSA OAID SDK's native library libmsaoaidsec.so: GameApplication and DeviceInfoMgr
 * only load it; the OAID work is done by the Java stand-in in stubs/com/bun/miitmdid. */
int msaoaidsec_stub_loaded(void) { return 1; }
