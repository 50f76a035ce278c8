#!/usr/bin/env python3
"""Makes the calculator's placeholder sounds (kept out of the build): one short plain tone per R.raw id.

Usage: python3 tools/tones.py   -> src/main/res/raw/<name>.wav (0.05 s, 8 kHz, 8-bit mono), pitch per name.
"""
import math, os, wave

NAMES = ("zero one two three four five six seven eight nine ten hundred thousand tenthousand hundredmillion "
         "fuhao point equal ac del divide multiply minus plus tap percent bracket").split()
RAW = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "res", "raw")
os.makedirs(RAW, exist_ok=True)
for i, name in enumerate(NAMES):
    freq = 440 * 2 ** (i / 12)
    with wave.open(os.path.join(RAW, name + ".wav"), "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(8000)
        w.writeframes(bytes(int(128 + 60 * math.sin(2 * math.pi * freq * t / 8000)) for t in range(400)))
