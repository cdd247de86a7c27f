/* Stand-in for the billing SDK's native library libmegjb.so, which CmgameApplication loads at
 * start. The real one ships only inside the SDK; this one is empty, so loading it succeeds. */
