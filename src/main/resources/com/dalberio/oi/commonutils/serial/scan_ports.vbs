' Lists the COM ports known to Windows (WMI Win32_PnPEntity names holding "(COM") and prints them
' as JSON for SerialPortEnumerator: {"ports":[{"device":"COM3","name":"USB Serial Port (COM3)"}]}.
' Run as: cscript.exe //nologo scan_ports.vbs
' Characters outside printable ASCII are written as \uXXXX, so the output does not depend on the
' console code page.
Option Explicit

Function JsonStr(s)
    Dim i, c, code, r
    r = ""
    For i = 1 To Len(s)
        c = Mid(s, i, 1)
        code = AscW(c) And &HFFFF&
        If c = """" Or c = "\" Then
            r = r & "\" & c
        ElseIf code < 32 Or code > 126 Then
            r = r & "\u" & Right("000" & Hex(code), 4)
        Else
            r = r & c
        End If
    Next
    JsonStr = """" & r & """"
End Function

Dim wmi, item, name, p, i, device, json, sep
Set wmi = GetObject("winmgmts:\\.\root\cimv2")
json = "{""ports"":["
sep = ""
For Each item In wmi.ExecQuery("SELECT Name FROM Win32_PnPEntity WHERE Name LIKE '%(COM%'")
    name = item.Name
    p = InStrRev(name, "(COM")
    If p > 0 Then
        ' the device is "COM" and the digits after it, e.g. "COM12"
        i = p + 4
        Do While i <= Len(name) And InStr("0123456789", Mid(name, i, 1)) > 0
            i = i + 1
        Loop
        If i > p + 4 Then
            device = Mid(name, p + 1, i - p - 1)
            json = json & sep & "{""device"":" & JsonStr(device) & ",""name"":" & JsonStr(name) & "}"
            sep = ","
        End If
    End If
Next
json = json & "]}"
WScript.StdOut.Write json
